package com.zomato.chatsdk.chatuikit.snippets

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zomato.chatsdk.chatuikit.atoms.ChatDateRangePicker
import com.zomato.chatsdk.chatuikit.atoms.data.ChatDateRangePickerViewData
import com.zomato.chatsdk.chatuikit.atoms.data.ChatFormButtonData
import com.zomato.chatsdk.chatuikit.data.BaseLocalMediaData
import com.zomato.chatsdk.chatuikit.data.ChatDynamicFormViewData
import com.zomato.chatsdk.chatuikit.molecules.ChatMediaInputField
import com.zomato.chatsdk.chatuikit.molecules.data.ChatMediaInputFieldData
import com.zomato.chatsdk.chatuikit.rv.data.ChatBaseInput
import com.zomato.chatsdk.chatuikit.rv.data.ChatInputTextViewData
import com.zomato.chatsdk.chatuikit.rv.renderers.ChatDateRangePickerVR
import com.zomato.chatsdk.chatuikit.rv.renderers.ChatInputTextVR
import com.zomato.chatsdk.chatuikit.rv.renderers.ChatMediaInputFieldVR
import com.zomato.chatsdk.chatuikit.rv.viewholders.ChatInputTextVH
import com.zomato.ui.atomiclib.data.radiobutton.type5.ZRadioButton5Data
import com.zomato.ui.atomiclib.data.text.TextData
import com.zomato.ui.atomiclib.snippets.radiobutton.type5.ZRadioButtonSnippetType5
import com.zomato.ui.atomiclib.utils.rv.adapter.UniversalAdapter
import com.zomato.ui.atomiclib.utils.rv.viewrenderer.RadioButtonViewRendererType5
import com.zomato.ui.lib.utils.rv.viewrenderer.ZTextViewItemVR

/**
 * A form laid out as a list: header texts, text inputs, attachment fields, date ranges and radio
 * buttons. Field changes are kept on the row data and pushed to the rows as payloads; user input is
 * reported to interaction by field id.
 */
class ChatDynamicFormView @JvmOverloads constructor(
    ctx: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(ctx, attrs, defStyleAttr) {

    interface ChatDynamicFormViewInteraction {
        fun onMediaSelected(baseLocalMediaData: BaseLocalMediaData)
        fun updateSelectedRadio5ButtonData(data: ZRadioButton5Data?)
        fun handleAction(inputId: String, actionData: Any?)
        fun onFileRetryButtonClicked(inputId: String, baseLocalMediaData: BaseLocalMediaData)
        fun onInputTextChange(inputId: String, text: String)
        fun openDateRangePicker(inputId: String)
        fun openInputTextFocusRemoved(inputId: String)
        fun removeSelectedFile(inputId: String, fileId: String)
    }

    var interaction: ChatDynamicFormViewInteraction? = null

    private val recyclerView = RecyclerView(ctx)
    private var adapter: UniversalAdapter? = null

    init {
        addView(recyclerView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    /** Sets up the list and its renderers; owner's lifecycle drives the attachment previews. */
    fun setupRvAndViewModel(owner: LifecycleOwner) {
        val formAdapter = UniversalAdapter(
            listOf(
                ZTextViewItemVR(),
                ChatInputTextVR(object : ChatInputTextVH.ChatInputTextVHInteraction {
                    override fun onTextChange(inputId: String, input: String) {
                        interaction?.onInputTextChange(inputId, input)
                    }

                    override fun onFocusRemoved(inputId: String) {
                        interaction?.openInputTextFocusRemoved(inputId)
                    }
                }),
                ChatMediaInputFieldVR(object : ChatMediaInputField.ChatMediaInputFieldInteraction {
                    override fun handleAction(inputId: String, action: Any?) {
                        interaction?.handleAction(inputId, action)
                    }

                    override fun onMediaItemSelected(baseLocalMediaData: BaseLocalMediaData) {
                        interaction?.onMediaSelected(baseLocalMediaData)
                    }

                    override fun removeSelectedFile(inputId: String, fileId: String) {
                        interaction?.removeSelectedFile(inputId, fileId)
                    }

                    override fun onFileRetryButtonClicked(inputId: String, baseLocalMediaData: BaseLocalMediaData) {
                        interaction?.onFileRetryButtonClicked(inputId, baseLocalMediaData)
                    }
                }, owner),
                ChatDateRangePickerVR(object : ChatDateRangePicker.ChatDateRangePickerInteraction {
                    override fun openDateRangePicker(inputId: String) {
                        interaction?.openDateRangePicker(inputId)
                    }
                }),
                RadioButtonViewRendererType5(object : ZRadioButtonSnippetType5.Interaction {
                    override fun onRadioButtonSnippet5SelectedChanged(data: ZRadioButton5Data?) {
                        interaction?.updateSelectedRadio5ButtonData(data)
                    }
                })
            )
        )
        adapter = formAdapter
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = formAdapter
    }

    fun setData(data: ChatDynamicFormViewData?) {
        adapter?.setItems(data?.viewList ?: emptyList())
    }

    /** Index of the field row with this id, or -1. */
    private fun indexOfInput(inputId: String): Int =
        adapter?.items?.indexOfFirst { (it as? ChatBaseInput)?.id == inputId } ?: -1

    /** Shows error under the field, or clears it when error is null. */
    fun setErrorText(inputId: String, error: TextData?) {
        val index = indexOfInput(inputId)
        val payload: Any = when (val item = adapter?.items?.getOrNull(index)) {
            is ChatInputTextViewData -> ChatInputTextVR.ChatInputTextVRPayload.SetInputErrorText.also { item.errorText = error }
            is ChatMediaInputFieldData -> ChatMediaInputFieldVR.ChatMediaInputFieldVRPayload.SetInputErrorText.also { item.errorText = error }
            is ChatDateRangePickerViewData -> ChatDateRangePickerVR.ChatDateRangePickerVRPayload.SetInputErrorText.also { item.errorText = error }
            else -> return
        }
        // During layout only a row's own bind gets here, and it shows the error kept above itself:
        // the list may not be notified then.
        if (!recyclerView.isComputingLayout) adapter?.notifyItemChanged(index, payload)
    }

    fun changeAttachedFiles(inputId: String, files: List<BaseLocalMediaData>) {
        val index = indexOfInput(inputId)
        val item = adapter?.items?.getOrNull(index) as? ChatMediaInputFieldData ?: return
        item.mediaFiles = files
        adapter?.notifyItemChanged(index, ChatMediaInputFieldVR.ChatMediaInputFieldVRPayload.AttachmentFileChange)
    }

    fun changeDateInput(inputId: String, buttonData: ChatFormButtonData) {
        val index = indexOfInput(inputId)
        val item = adapter?.items?.getOrNull(index) as? ChatDateRangePickerViewData ?: return
        item.buttonData = buttonData
        adapter?.notifyItemChanged(index, ChatDateRangePickerVR.ChatDateRangePickerVRPayload.SetDateRange)
    }

    /** Selects the tapped radio button and unselects the others of the same form (parentId). */
    fun handleRadioButton5Tapped(data: ZRadioButton5Data, parentId: String) {
        adapter?.items?.forEachIndexed { index, item ->
            if (item is ZRadioButton5Data && item.parentId == parentId) {
                val selected = item.id == data.id
                if (item.isSelected != selected) {
                    item.isSelected = selected
                    adapter?.notifyItemChanged(index, RadioButtonViewRendererType5.UpdateSelectedStatePayload(selected))
                }
            }
        }
    }
}
