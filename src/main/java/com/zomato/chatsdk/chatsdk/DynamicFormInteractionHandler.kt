/*
 * Routes user interactions from ChatDynamicFormView to the owning ChatFormFragment and to the form
 * helper on its view model. Text, focus, retry and file-removal events go straight to formHelper.
 * Radio taps first rewrite the stored ticket-form selection and then update the view. Date fields
 * open a picker whose callback writes the result back through applyDateRange. Calls that go
 * through fragment.viewModel do nothing while it is null.
 */
package com.zomato.chatsdk.chatsdk

import com.zomato.chatsdk.chatcorekit.network.response.ChatBaseAction
import com.zomato.chatsdk.chatcorekit.network.response.ChatInputDateRangePickerData
import com.zomato.chatsdk.chatcorekit.network.response.ChatRadioButton5Data
import com.zomato.chatsdk.chatuikit.data.BaseLocalMediaData
import com.zomato.chatsdk.chatuikit.snippets.ChatDynamicFormView
import com.zomato.chatsdk.utils.helpers.showDateRangePicker
import com.zomato.ui.atomiclib.data.radiobutton.type5.ZRadioButton5Data

class DynamicFormInteractionHandler
internal constructor(private val fragment: ChatFormFragment) :
  ChatDynamicFormView.ChatDynamicFormViewInteraction {
  companion object {
    /**
     * Pushes the picker data into the form view as date-range button data, then refreshes the
     * field's error display through showFieldError.
     */
    fun applyDateRange(fragment: ChatFormFragment, inputId: String, chatInputDateRangePickerData: ChatInputDateRangePickerData?) {
      fragment.formView?.changeDateInput(inputId, ChatFormMapper.toDateRangeButtonData(chatInputDateRangePickerData))
      fragment.showFieldError(inputId)
    }
  }

  override fun onMediaSelected(baseLocalMediaData: BaseLocalMediaData) {
    fragment.openLocalMedia(baseLocalMediaData)
  }

  override fun updateSelectedRadio5ButtonData(data: ZRadioButton5Data?) {
    // Nothing happens unless the tapped data has an id whose input field holds
    // ChatRadioButton5Data, and that content has both its own id and a parentId.
    if (data != null && data.id != null) {
      data.id?.let {
        fragment.viewModel?.formHelper?.findInputField(it)?.content?.let { content ->
          if (content is ChatRadioButton5Data) {
            val id = content.id
            val parentId = content.parentId
            if (id != null && parentId != null) {
              // Mark only the tapped radio button of the parent form as selected
              fragment.viewModel?.let {
                // Sibling radio buttons in the same form are set to false here, so an earlier
                // choice is cleared in the stored forms before the view is told about the tap.
                it.formHelper.repository.getTicketForms()?.firstOrNull { form ->
                  form.formId == parentId
                }?.inputFields?.forEach { inputField ->
                  (inputField.content as? ChatRadioButton5Data)?.isDefaultSelected = inputField.content.id == id
                }
              }
              fragment.formView?.handleRadioButton5Tapped(data, parentId)
            }
          }
        }
      }
    }
  }

  override fun handleAction(inputId: String, actionData: Any?) {
    // The field id is stored on the fragment before the action runs; an actionData that is not a
    // ChatBaseAction reaches performAction as null.
    fragment.attachmentFieldId = inputId
    val baseAction = actionData as? ChatBaseAction
    fragment.performAction(baseAction)
  }

  override fun onFileRetryButtonClicked(inputId: String, baseLocalMediaData: BaseLocalMediaData) {
    fragment.viewModel?.formHelper?.requeueFile(inputId, baseLocalMediaData.fileId)
  }

  override fun onInputTextChange(inputId: String, text: String) {
    fragment.viewModel?.formHelper?.setTextFieldValue(inputId, text)
  }

  override fun openDateRangePicker(inputId: String) {
    val field = fragment.viewModel?.formHelper?.findInputField(inputId)
    val content = field?.content
    val data = if (content is ChatInputDateRangePickerData) content else null
    // The callback hands applyDateRange the same content object that was given to the picker, not
    // a value passed back by the callback.
    fragment.childFragmentManager.showDateRangePicker(field, data) {
      applyDateRange(fragment, inputId, data)
    }
  }

  override fun openInputTextFocusRemoved(inputId: String) {
    fragment.viewModel?.formHelper?.touchField(inputId)
  }

  override fun removeSelectedFile(inputId: String, fileId: String) {
    fragment.viewModel?.formHelper?.cancelFileUpload(inputId, fileId)
  }
}
