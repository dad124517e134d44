/*
 * Turns server-sent ticket form and raise-ticket popup models into view data for the chat UI.
 * buildFormViewData walks the forms in order. For each form it emits an optional header row, then
 * one row per input field whose content type it knows. It uses toFormButtonData to restyle button
 * models for attachment and date-range fields. buildRaiseTicketDialog picks between a progress and
 * an error popup, and toDateRangeButtonData formats a selected range as a button label. Nothing is
 * kept between calls, and default strings come from ChatSdk.applicationContext when it is set.
 */
package com.zomato.chatsdk.chatsdk

import com.zomato.chatsdk.R
import com.zomato.chatsdk.chatcorekit.network.response.ChatBaseAction
import com.zomato.chatsdk.chatcorekit.network.response.ChatInputAttachmentData
import com.zomato.chatsdk.chatcorekit.network.response.ChatInputDateRangePickerData
import com.zomato.chatsdk.chatcorekit.network.response.ChatInputTextData
import com.zomato.chatsdk.chatcorekit.network.response.ChatRadioButton5Data
import com.zomato.chatsdk.chatcorekit.network.response.SubmitPopupConfig
import com.zomato.chatsdk.chatcorekit.network.response.TicketFormData
import com.zomato.chatsdk.chatuikit.atoms.data.ChatDateRangePickerViewData
import com.zomato.chatsdk.chatuikit.atoms.data.ChatFormButtonData
import com.zomato.chatsdk.chatuikit.data.ChatDynamicFormViewData
import com.zomato.chatsdk.chatuikit.data.ChatSDKDialogViewData
import com.zomato.chatsdk.chatuikit.helpers.getDateInDDMMYYYY
import com.zomato.chatsdk.chatuikit.molecules.data.AttachmentMethod
import com.zomato.chatsdk.chatuikit.molecules.data.ChatMediaInputFieldData
import com.zomato.chatsdk.chatuikit.molecules.data.FileUploadProgressViewData
import com.zomato.chatsdk.chatuikit.rv.data.ChatInputTextViewData
import com.zomato.chatsdk.init.ChatSdk
import com.zomato.ui.atomiclib.data.ColorData
import com.zomato.ui.atomiclib.data.IconData
import com.zomato.ui.atomiclib.data.button.ButtonData
import com.zomato.ui.atomiclib.data.config.LayoutConfigData
import com.zomato.ui.atomiclib.data.radiobutton.type5.ZRadioButton5Data
import com.zomato.ui.atomiclib.data.text.TextData
import com.zomato.ui.atomiclib.data.text.ZTextData
import com.zomato.ui.atomiclib.utils.rv.data.UniversalRvData
import com.zomato.ui.lib.data.ztextview.ZTextViewItemData
import com.zomato.ui.lib.data.ztextview.ZTextViewItemRendererData

object ChatFormMapper {
    /**
     * Builds one flat row list for the whole form screen, concatenating the rows of separate forms
     * in input order. An empty formList gives a form view with no rows.
     */
    fun buildFormViewData(
        formList: List<TicketFormData>
    ): ChatDynamicFormViewData {
        // flatMap keeps each form's rows together: for forms A and B the list is A's header, A's
        // fields, B's header, B's fields.
        val viewDataList: List<UniversalRvData> = formList.flatMap { form ->

            val header = form.headerText
            val input = form.inputFields
            val formId = form.formId

            mutableListOf<UniversalRvData>().apply {

                // A form without headerText gets no title row, but its fields still appear.
                if (header != null) {
                    add(
                        ZTextViewItemRendererData(
                            ZTextViewItemData(
                                ZTextData.create(25, header),
                                layoutConfigData = LayoutConfigData(0, R.dimen.sushi_spacing_base)
                            )
                        )
                    )
                }

                if (input != null) {
                    // mapNotNull drops any field whose content matches none of the four branches
                    // below, so an unsupported input type is left out silently instead of failing
                    // the whole form. A null inputFields list adds nothing.
                    addAll(input.mapNotNull { field ->

                        val content = field.content

                        when (content) {

                            is ChatInputTextData -> {
                                // id, title and helpText are read from the field, while hint, line
                                // limits and current value come from the typed content. A missing
                                // valueText becomes TextData(null) rather than null.
                                with(field) {
                                    ChatInputTextViewData(
                                        id = id,
                                        title = title,
                                        hint = content.hint,
                                        inputType = content.inputType,
                                        isDisabled =  content.isDisabled,
                                        valueText = content.valueText ?: TextData(null),
                                        minLines = content.minLines,
                                        maxLines = content.maxLines,
                                        helpText = helpText
                                    )
                                }
                            }

                            is ChatInputAttachmentData -> {
                                with(field) {
                                    // Only attachment buttons with both a button model and button
                                    // text become AttachmentMethods, and the rest are skipped. A
                                    // null attachmentButtons list yields an empty method list.
                                    // Each kept button carries its buttonAction through
                                    // toFormButtonData.
                                    ChatMediaInputFieldData(
                                        id = id,
                                        inputTitle = title,
                                        attachmentMethods = content.attachmentButtons?.mapNotNull { button ->
                                            val buttonData = button.button
                                            buttonData?.let { btn ->
                                                buttonData.text?.let {
                                                    toFormButtonData(btn, button.buttonAction)
                                                }?.let {
                                                    AttachmentMethod(it)
                                                }
                                            }
                                        } ?: mutableListOf(),
                                    )
                                }
                            }

                            is ChatInputDateRangePickerData -> {
                                with(field) {
                                    // The picker button is built with no action, so only its
                                    // styling and label come from the server model.
                                    ChatDateRangePickerViewData(
                                        id = id,
                                        title = title,
                                        buttonData = toFormButtonData(content.buttonData, null)
                                    )
                                }
                            }

                            is ChatRadioButton5Data -> {
                                // Unlike the other branches, this writes the field id and the
                                // enclosing formId onto the content object itself before wrapping
                                // it, so that instance carries those ids afterwards.
                                ZRadioButton5Data.create(
                                    content.apply {
                                        id = field.id
                                        parentId = formId
                                    }
                                )
                            }

                            else -> null
                        }
                    })
                }
            }
        }
        return ChatDynamicFormViewData(mutableListOf<UniversalRvData>().apply { addAll(viewDataList) })
    }

    /**
     * Copies the display properties of a ButtonData and attaches the given action. With a null
     * buttonData every display property is null and only the action remains.
     */
    fun toFormButtonData(
        buttonData: ButtonData?,
        buttonAction: ChatBaseAction?
    ) = ChatFormButtonData(
        prefixIcon = buttonData?.prefixIcon,
        text = buttonData?.text,
        color = buttonData?.color,
        font = buttonData?.font,
        suffixIcon = buttonData?.suffixIcon,
        bgColorData = buttonData?.bgColor,
        borderColorData = buttonData?.borderColor,
        action = buttonAction,
    )

    /**
     * isLoading true reads raiseTicketProgressPopupConfig, and false reads
     * raiseTicketErrorPopupConfig. Title, subtitle, icon, colours and buttons each fall back on
     * their own, so a config that sets only a title still gets the default icon and colours.
     * Defaults are green for loading and red for error, and default strings are empty when no
     * application context is set.
     */
    fun buildRaiseTicketDialog(
        isLoading: Boolean,
        config: SubmitPopupConfig?,
    ): ChatSDKDialogViewData {
        val popupConfig = if (isLoading) config?.raiseTicketProgressPopupConfig else config?.raiseTicketErrorPopupConfig
        val title = popupConfig?.title ?: TextData(if (isLoading) ChatSdk.applicationContext?.resources?.getString(R.string.chat_raising_ticket) ?: "" else ChatSdk.applicationContext?.resources?.getString(R.string.chat_failed_raising_ticket) ?: "")
        val subTitle = popupConfig?.subTitle ?: TextData(if (isLoading) ChatSdk.applicationContext?.resources?.getString(R.string.chat_please_wait) ?: "" else ChatSdk.applicationContext?.resources?.getString(R.string.chat_please_try_again) ?: "")
        val icon = popupConfig?.icon ?: IconData(
            _code = "E846",
            color = if (!isLoading) ColorData("red", "600") else ColorData(
                "green",
                "500"
            ),
            bgColor = if (!isLoading) ColorData("red", "100") else ColorData(
                "green",
                "100"
            )
        )
        val trackColor = popupConfig?.trackColor ?: if (!isLoading) ColorData("red", "100") else ColorData("grey", "300")
        val indicatorColor = popupConfig?.indicatorColor ?: if (!isLoading) ColorData("red", "600") else ColorData("green", "500")
        // In the loading state the positive button is always null, even if the config defines one,
        // so a progress popup offers no retry.
        val configPositiveButton = if (!isLoading) popupConfig?.positiveButton else null
        // In the error state, a missing config button is replaced by a solid, large, green retry
        // button.
        val positiveButton = if (!isLoading && configPositiveButton == null) {
            ButtonData().apply {
                text = ChatSdk.applicationContext?.resources?.getString(R.string.chat_sdk_retry_small) ?: ""
                type = "solid"
                size = "large"
                bgColor = ColorData("green", "500")
            }
        } else configPositiveButton
        // The neutral button from the config, or a default text-style cancel button, fills the
        // negative slot in both states.
        val negativeButton = popupConfig?.neutralButton ?: ButtonData().apply {
            text = ChatSdk.applicationContext?.resources?.getString(R.string.chat_cancel) ?: ""
            type = "text"
            size = "large"
            color = ColorData("green", "500")
        }
        return ChatSDKDialogViewData(
            dialogData = FileUploadProgressViewData(
                icon,
                title,
                subTitle,
                0,
                0,
                isLoading,
                trackColor,
                indicatorColor
            ),
            positiveButton = positiveButton,
            negativeButton = negativeButton,
            showTopDragIcon = true
        )
    }

    /**
     * Joins the selected start and end dates, each formatted by getDateInDDMMYYYY, as "start -
     * end". Icons, colours and font come from the picker's buttonData, and no action is set.
     */
    fun toDateRangeButtonData(
        chatInputDateRangePickerData: ChatInputDateRangePickerData?
    ) = ChatFormButtonData(
        prefixIcon = chatInputDateRangePickerData?.buttonData?.prefixIcon,
        text = String.format("%s - %s",
            chatInputDateRangePickerData?.selectedPair?.let { pair -> pair.startDate.getDateInDDMMYYYY() },
            chatInputDateRangePickerData?.selectedPair?.let { pair -> pair.endDate.getDateInDDMMYYYY() }
        ),
        color = chatInputDateRangePickerData?.buttonData?.color,
        font = chatInputDateRangePickerData?.buttonData?.font,
        suffixIcon = chatInputDateRangePickerData?.buttonData?.suffixIcon,
        bgColorData = chatInputDateRangePickerData?.buttonData?.bgColor,
        borderColorData = chatInputDateRangePickerData?.buttonData?.borderColor,
    )
}
