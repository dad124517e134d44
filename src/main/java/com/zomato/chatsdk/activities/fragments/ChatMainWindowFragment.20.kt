package com.zomato.chatsdk.activities.fragments

import com.zomato.chatsdk.chatcorekit.network.response.ChatMultiItemSelectionSnippetContent
import com.zomato.chatsdk.chatcorekit.network.response.ChatTextSnippetType3Response
import com.zomato.chatsdk.chatcorekit.network.response.ItemSelectionBottomSheetComponentResponse
import com.zomato.chatsdk.chatcorekit.utils.dataClassToString
import com.zomato.chatsdk.chatsdk.AttachmentSendListener
import com.zomato.chatsdk.chatsdk.BaseChatMainWindowFragment
import com.zomato.chatsdk.chatsdk.ChatMediaUtils
import com.zomato.chatsdk.chatsdk.ChatSdkFragmentContract
import com.zomato.chatsdk.chatsdk.PlaceholderTokens
import com.zomato.chatsdk.chatuikit.data.ItemSelectionBottomSheetComponentData
import com.zomato.chatsdk.chatuikit.data.ZiaBaseChatBubbleDataInterface
import com.zomato.chatsdk.chatuikit.rv.viewholders.ChatHeaderType1VH
import com.zomato.chatsdk.chatuikit.snippets.CustomBottomBannerSnippet
import com.zomato.chatsdk.chatuikit.snippets.data.ChatTextSnippetType3Data
import com.zomato.chatsdk.repositories.data.SendMediaData
import com.zomato.chatsdk.repositories.data.SendPDFData
import com.zomato.chatsdk.utils.helpers.BuilderSnippetPayloadMap
import com.zomato.chatsdk.utils.helpers.ItemSelectionMap
import com.zomato.chatsdk.viewmodels.ChatSDKMainActivityVM
import com.zomato.commons.helpers.getSafely
import com.zomato.mqtt.MqttSubscriber
import com.zomato.ui.atomiclib.atom.ZTextView
import com.zomato.ui.atomiclib.data.action.ApiCallActionData
import com.zomato.ui.atomiclib.data.interfaces.IdentifierInterface

/**
 * Chat window fragment that submits form responses from bot nodes and forwards media and PDF sends
 * to the view model.
 */
class ChatMainWindowFragment :
    BaseChatMainWindowFragment(),
    AttachmentSendListener,
    MqttSubscriber,
    ChatHeaderType1VH.ChatHeaderType1Interaction,
    ChatSdkFragmentContract {

    var errorStateProgressVisible: Boolean = false
    var footerVisible: Boolean = false
    var titleText: ZTextView? = null
    var isInitialized: Boolean = false
    var viewModel: ChatSDKMainActivityVM? = null

    // Chat Bottom Banner
    var customBottomBanner: CustomBottomBannerSnippet? = null


    /**
     * Clears the pending local media selection.
     */
    override fun onCancel() {
        viewModel?.localMediaLiveData?.value = arrayListOf()
    }

    /**
     * Fills the matched form item's title placeholders from the clicked snippet or its selections.
     * It then builds the request parameters and submits them through the view model.
     */
    fun submitChatForm(
        bubbleData: ZiaBaseChatBubbleDataInterface?,
        clickedData: Any?
    ) {
        // Only the items of the last dynamic node's content are searched for the clicked id.
        val lastBotMessage = viewModel?.getLastDynamicNodeContent(null)
        val formData = lastBotMessage?.second
        viewModel?.let { vm ->
            val context = context
            // The bubble is stored on the view model before any match is found, so it is updated
            // even when nothing is submitted.
            vm.chatBubbleData = bubbleData
            val conversationId = vm.initData?.conversationId
            val internalMessageId = bubbleData?.internalMessageId

            formData?.let { nodeContent ->
                nodeContent.items?.forEach { data ->
                    val identifier = data.snippetData as? IdentifierInterface
                    // Only an item whose id is non-empty and equal to the clicked data's id is
                    // handled, so items with a null or empty id are never submitted.
                    if (identifier != null && identifier.id?.isNotEmpty() == true && identifier.id == (clickedData as? IdentifierInterface)?.id) {
                        val componentSections = data.snippetData as? ItemSelectionBottomSheetComponentResponse
                        val responseData = data.formData
                        // A fresh message id is generated for each submission, separate from the
                        // bubble's internal message id.
                        val messageId = ChatMediaUtils.generateUniqueId()
                        var snippetClickAction: ApiCallActionData? = null

                        val response = responseData?.snippetData as? ChatTextSnippetType3Response
                        if(response != null) {
                            val titlePlaceholder = response.titleData?.text
                            val titleForFormData = data.snippetData
                            var finalText = titlePlaceholder
                            if(titleForFormData is ChatTextSnippetType3Response) {
                                PlaceholderTokens.placeholders.forEach {
                                    if(finalText?.contains(it) == true) {
                                        val replaceText = when {
                                            // For a text snippet, only ${title} is resolved. Any
                                            // other token found stays in the text unchanged.
                                            it == "\${title}" -> {
                                                titleForFormData.titleData?.text
                                            }

                                            else -> {
                                                null
                                            }
                                        }

                                        if(replaceText != null) {
                                            finalText = finalText?.replace(it, replaceText)
                                        }
                                    }
                                }
                            } else if (componentSections is ItemSelectionBottomSheetComponentResponse) {
                                val bottomSheetComponents = componentSections.bottomSheetComponent?.listData
                                // The preview snippet's title leads the text only when the
                                // placeholder contains ${message}. Otherwise the text starts
                                // empty.
                                finalText = if (titlePlaceholder?.contains("\${message}") == true) {
                                    val previewBlock =
                                        (componentSections.previewComponent?.snippetData as? ChatTextSnippetType3Response)
                                    previewBlock?.titleData?.text ?: ""
                                } else {
                                    ""
                                }

                                // The blank-line separator is added only when there is at least
                                // one bottom sheet component.
                                if (bottomSheetComponents != null && bottomSheetComponents.size > 0) {
                                    finalText += "\n\n"
                                }
                                bottomSheetComponents?.forEach {
                                    if (it.snippetData is ChatMultiItemSelectionSnippetContent) {
                                        val replaceMessageText = titlePlaceholder?.replace(
                                                "\${message}",
                                                ""
                                            )
                                        val bottomSheetComponent =
                                            it.snippetData as ChatMultiItemSelectionSnippetContent
                                        val sectionTextList = ArrayList<String>()
                                        bottomSheetComponent.sections?.forEachIndexed { bottomSheetComponentIndex, section ->
                                            section?.let { section ->
                                                val sectionList =
                                                    ArrayList<String>()
                                                // Items with a null or zero updatedCount are
                                                // skipped, so only stepped-up items appear in the
                                                // text.
                                                section.items?.forEachIndexed { itemIndex, itemSectionItem ->
                                                    if ((itemSectionItem?.updatedCount
                                                            ?: 0) > 0
                                                    ) {
                                                        // Each selected item starts from the placeholder
                                                        // with ${message} removed. For example, with
                                                        // "${message}${stepper_count} x ${title}", an item
                                                        // titled "Tea" with count 2 becomes "2 x Tea".
                                                        var itemText = replaceMessageText
                                                        PlaceholderTokens.placeholders.forEach { placeholderValue ->
                                                            if (itemText?.contains(
                                                                    placeholderValue
                                                                ) == true
                                                            ) {
                                                                val targetValue = when {
                                                                    placeholderValue == "\${title}" -> {
                                                                        itemSectionItem?.title?.text
                                                                    }

                                                                    placeholderValue == "\${stepper_count}" -> {
                                                                        itemSectionItem?.updatedCount?.toString()
                                                                    }

                                                                    else -> {
                                                                        null
                                                                    }
                                                                }

                                                                if (targetValue != null) {
                                                                    itemText = itemText?.replace(
                                                                        placeholderValue,
                                                                        targetValue
                                                                    )
                                                                }
                                                            }
                                                        }
                                                        itemText?.let { text ->
                                                            sectionList.add(
                                                                text
                                                            )
                                                        }
                                                    }

                                                    val sectionItems = section.items
                                                    // The section's item texts are joined with ", " once
                                                    // the last item index is reached. Sections with no
                                                    // selected items add nothing.
                                                    if(sectionList.isNotEmpty() && sectionItems != null && itemIndex == sectionItems.size -1) {
                                                        sectionTextList.add(sectionList.joinToString())
                                                    }
                                                }

                                            }

                                            val sections = bottomSheetComponent.sections
                                            // All collected section texts are appended at the last
                                            // section index. Sections "2 x Tea, 1 x Coffee" and "1
                                            // x Cake" give "2 x Tea, 1 x Coffee, 1 x Cake" after
                                            // the preview text.
                                            if (sections != null && sections.size - 1 == bottomSheetComponentIndex) {
                                                finalText += sectionTextList.joinToString()
                                            }
                                        }
                                    }
                                }
                            } else {
                                // Other snippet types clear the response title, and the raw JSON
                                // is left as it was.
                                finalText = null
                            }

                            // This overwrites the response title in place, so the placeholder text
                            // is gone after the first submit. titlePlaceholder was read beforehand
                            // so the raw JSON below can still be rewritten.
                            response.titleData?.text = finalText
                            val resolvedText = finalText
                            if(titlePlaceholder != null && resolvedText != null) {
                                // Swaps the placeholder text for the resolved text inside the raw
                                // form JSON. Nothing changes when either is null, including the
                                // unsupported-type case, which sets the title to null.
                                data.formDataRawJSON = data.formDataRawJSON?.replace(titlePlaceholder, resolvedText)
                            }
                        }
                        val journeyId = nodeContent.journeyId
                        val pageId = nodeContent.pageId
                        val rawFormData = data.formDataRawJSON
                        // A linked map keeps the keys in insertion order. Empty strings are left
                        // out, but conversationId is added whenever it is non-null.
                        val map = linkedMapOf<String, String>()
                        map.clear()
                        journeyId?.takeIf { it.isNotEmpty() }?.let { map["journey_id"] = it }
                        pageId?.takeIf { it.isNotEmpty() }?.let { map["page_id"] = it }
                        messageId?.takeIf { it.isNotEmpty() }?.let { map["messageId"] = it }
                        conversationId?.let { map["conversationId"] = it }
                        internalMessageId?.takeIf { it.isNotEmpty() }?.let {
                            map["internal_message_id"] = it
                        }
                        rawFormData?.let { map["form_response"] = it }

                        val selectionResponse = data.snippetData
                        if(selectionResponse is ItemSelectionBottomSheetComponentResponse) {
                            val selectedData = arrayListOf<ItemSelectionMap>()
                            selectionResponse.bottomSheetComponent?.listData?.forEach {
                                val bottomSheet = it.snippetData as? ChatMultiItemSelectionSnippetContent
                                bottomSheet?.sections?.forEach { section ->
                                    section?.items?.forEach { item ->
                                        if(!item?.id.isNullOrEmpty()
                                            && (item?.updatedCount
                                                ?: 0) > 0) {
                                            // The selection payload holds only items with a
                                            // non-empty id and a positive count. The "" and 0
                                            // fallbacks are never reached because of the check
                                            // above.
                                            selectedData.add(ItemSelectionMap(item?.id ?: "",
                                                item?.updatedCount ?: 0,
                                                item?.title,
                                                item?.subtitle,
                                                item?.subtitle2))
                                        }
                                    }
                                }
                            }
                            // additional_payload is set only when the selection list serializes to
                            // non-null, and only for item-selection bottom sheet snippets.
                            dataClassToString(BuilderSnippetPayloadMap(selectedData))?.let {
                                map["additional_payload"] = it
                            }
                        }

                        // The type of the clicked data decides where the API action comes from.
                        // Action types other than ApiCallActionData are ignored, and no request is
                        // sent.
                        if (clickedData is ChatTextSnippetType3Data) {
                            clickedData.clickAction?.actionData?.let { clickAction ->
                                if (clickAction is ApiCallActionData) {
                                    snippetClickAction = clickAction
                                }
                            }
                            snippetClickAction?.let { snippetAction ->
                                if(data.snippetData is ChatTextSnippetType3Response || data.snippetData is ItemSelectionBottomSheetComponentResponse) {
                                    data.id?.let { idValue ->
                                        map["component_id_1"] = idValue
                                    }
                                }
                                // Nothing is submitted without form data, even when a click action
                                // exists.
                                responseData?.let {
                                    it.let { inputObject ->
                                        vm.submitFormResponse(
                                            context,
                                            messageId,
                                            internalMessageId,
                                            inputObject,
                                            snippetAction,
                                            map
                                        )
                                    }
                                }
                            }
                        } else if(clickedData is ItemSelectionBottomSheetComponentData) {
                            // The first bottom sheet button's action takes precedence. The preview
                            // snippet's action is used only when the button action is missing or
                            // is not an API call.
                            val clickAction = clickedData.bottomSheetComponent?.buttons?.getSafely(0)?.buttonAction?.actionData?.let { clickAction ->
                                if (clickAction is ApiCallActionData) {
                                    clickAction
                                } else {
                                   null
                                }

                            }

                            val previewData = (clickedData.previewComponent?.snippetData as?
                                    ChatTextSnippetType3Response)?.clickAction?.actionData?.let { clickAction ->
                                if (clickAction is ApiCallActionData) {
                                    clickAction
                                } else {
                                    null
                                }
                            }

                            val snippetAction = clickAction ?: previewData
                            snippetAction?.let { snippetClickApiAction ->
                                if(data.snippetData is ChatTextSnippetType3Response || data.snippetData is ItemSelectionBottomSheetComponentResponse) {
                                    data.id?.let { idValue ->
                                        map["component_id_1"] = idValue
                                    }
                                }
                                responseData?.let {
                                    it.let { inputObject ->
                                        vm.submitFormResponse(
                                            context,
                                            messageId,
                                            internalMessageId,
                                            inputObject,
                                            snippetClickApiAction,
                                            map
                                        )
                                    }
                                }
                            }
                        }


                        // Stops after the first matching item, so at most one form response is
                        // sent per click even if several items share the id.
                        return
                    }
                }
            }
        }
    }

    override fun onSendMedia(mediaMessageData: SendMediaData) {
        // A null message is sent as an empty string.
        viewModel?.sendMediaMessage(
            localMediaItemsList = mediaMessageData.imageList,
            message = mediaMessageData.sendMessageCommonData.message ?: "",
            replyData = mediaMessageData.sendMessageCommonData.replyData,
            associatedBottomSheetId = mediaMessageData.sendMessageCommonData.associatedParentInternalMessageId,
            pillId = mediaMessageData.sendMessageCommonData.pillId
        )
    }

    override fun onSendPdf(pdfData: SendPDFData) {
        // A null message is sent as an empty string.
        viewModel?.sendPdfMessage(
            pdfSelectData = pdfData.pdfSelectData,
            message = pdfData.sendMessageCommonData.message ?: "",
            associatedBottomSheetId = pdfData.sendMessageCommonData.associatedParentInternalMessageId,
            replyData = pdfData.sendMessageCommonData.replyData,
            pillId = pdfData.sendMessageCommonData.pillId
        )
    }
}
