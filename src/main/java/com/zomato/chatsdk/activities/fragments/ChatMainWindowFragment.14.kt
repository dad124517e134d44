package com.zomato.chatsdk.activities.fragments

import com.zomato.chatsdk.R
import com.zomato.chatsdk.chatcorekit.network.response.BaseErrorResponse
import com.zomato.chatsdk.chatcorekit.network.response.MessageBody
import com.zomato.chatsdk.chatcorekit.network.service.ChatCoreApiServiceEndPoints
import com.zomato.chatsdk.chatsdk.ChatInteractionHolder
import com.zomato.chatsdk.chatsdk.ChatMediaUtils
import com.zomato.chatsdk.chatsdk.ChatSdkConfig
import com.zomato.chatsdk.chatsdk.FragmentChatWindowInteraction
import com.zomato.chatsdk.chatsdk.AttachmentSendListener
import com.zomato.chatsdk.chatsdk.ChatScreenView
import com.zomato.chatsdk.chatsdk.MediaPickerFragment
import com.zomato.chatsdk.chatuikit.chatwindow.ChatWindow
import com.zomato.chatsdk.chatuikit.data.LocalMediaItemData
import com.zomato.chatsdk.chatuikit.data.LocalMediaType
import com.zomato.chatsdk.chatuikit.data.ReplyData
import com.zomato.chatsdk.chatuikit.data.TextBubbleDataInterface
import com.zomato.chatsdk.chatuikit.data.ZiaBaseChatBubbleDataInterface
import com.zomato.chatsdk.chatuikit.data.ZiaChildVisibility
import com.zomato.chatsdk.chatuikit.helpers.createReadableTimeString
import com.zomato.chatsdk.chatuikit.helpers.showToast
import com.zomato.chatsdk.chatuikit.init.ChatUiKit
import com.zomato.chatsdk.chatuikit.rv.viewholders.ChatHeaderType1VH
import com.zomato.chatsdk.chatuikit.snippets.BaseMessageInputSnippet
import com.zomato.chatsdk.init.ChatSdk
import com.zomato.chatsdk.repositories.data.PDFSelectData
import com.zomato.chatsdk.repositories.data.SendMediaData
import com.zomato.chatsdk.repositories.data.SendMessageCommonData
import com.zomato.chatsdk.repositories.data.SendMessageData
import com.zomato.chatsdk.repositories.data.SendPDFData
import com.zomato.chatsdk.repositories.data.SendingMessageClientData
import com.zomato.chatsdk.viewmodels.ChatSDKMainActivityVM
import com.zomato.chatsdk.views.ErrorStateBannerView
import com.zomato.mqtt.MqttSubscriber
import com.zomato.ui.atomiclib.atom.ZIconFontTextView
import com.zomato.ui.atomiclib.data.text.TextData

/**
 * Chat window screen. It routes outgoing text and media to the view model and applies incoming
 * message bodies and status updates to both the window and the repository's message store.
 */
class ChatMainWindowFragment : MediaPickerFragment(),
    ChatScreenView,
    MqttSubscriber,
    ChatHeaderType1VH.ChatHeaderType1Interaction,
    AttachmentSendListener {
    var viewModel: ChatSDKMainActivityVM? = null
    var inputInteraction: FragmentChatWindowInteraction? = null
    var footerVisible = false
    var messageInputSnippet: BaseMessageInputSnippet? = null
    var isMessageSending = false
    lateinit var chatWindow: ChatWindow
    var errorStateBanner: ErrorStateBannerView? = null
    var isFirstLoad = false
    var iconText: ZIconFontTextView? = null
    val lazyMessageBus: Lazy<ChatInteractionHolder> = lazy { ChatInteractionHolder(this) }

    fun sendMessage(
        message: String?,
        replyData: ReplyData?,
        pillId: Int?,
        map: HashMap<String, Any>?,
        associatedParentInternalMessageId: String?
    ) {
        val internalMessageId = ChatMediaUtils.generateUniqueId()
        val mediaData = viewModel?.mediaPreviewsLiveData?.value

        // On first load, in the omni ticketing flow, or when email messages are allowed,
        // everything goes through sendMediaMessages, including an empty media list. Failed-message
        // retry and per-item sending are skipped.
        if (isFirstLoad || ChatCoreApiServiceEndPoints.isOmniTicketingFlow() ||
            ChatSdkConfig.chatWindowConfig?.allowEmailMessage == true
        ) {
            viewModel?.sendMediaMessages(
                mediaData = mediaData,
                message = message,
                replyData = replyData,
                associatedParentInternalMessageId = associatedParentInternalMessageId,
                pillId = pillId
            )
        } else if (mediaData.isNullOrEmpty()) {
            val failedMessages = chatWindow.failedMessages
            // Failed messages are resent together with the new one only when multi-message retry
            // is enabled. Otherwise the new text goes alone and failed bubbles stay as they are.
            if (failedMessages.isNotEmpty() && ChatSdkConfig.messageConfig?.isMultiMessageRetryAllowed == true) {
                viewModel?.sendFailedMessages(
                    failedMessages = failedMessages,
                    toSendMessageData = SendMessageData(
                        replyData = replyData,
                        pillId = pillId,
                        message = message,
                        internalMessageId = internalMessageId,
                        associatedParentInternalMessageId = associatedParentInternalMessageId,
                        additionalMessageInfo = map
                    )
                )
            } else {
                viewModel?.sendUserMessage(
                    replyData = replyData,
                    pillId = pillId,
                    message = message,
                    internalMessageId = internalMessageId,
                    associatedParentInternalMessageId = associatedParentInternalMessageId,
                    additionalMessageInfo = map
                )
            }
        } else {
            mediaData?.let { mediaList ->
                val interactionHolder = lazyMessageBus.value
                val sendMessageCommonData = SendMessageCommonData(
                    message = message,
                    replyData = replyData,
                    pillId = pillId,
                    associatedParentInternalMessageId = associatedParentInternalMessageId
                )
                // Each media item is sent on its own; only the last one carries the typed message.
                mediaList.forEachIndexed { position, mediaItem ->
                    val baseLocaleMediaItem = mediaItem as LocalMediaItemData
                    when (baseLocaleMediaItem.mediaType) {
                        LocalMediaType.IMAGE, LocalMediaType.VIDEO -> {
                            interactionHolder.listener?.onSendMedia(
                                SendMediaData(
                                    data = listOf(baseLocaleMediaItem),
                                    commonSendingData = sendMessageCommonData.copy(
                                        message = if (position == mediaList.lastIndex) sendMessageCommonData.message else ""
                                    )
                                )
                            )
                        }
                        LocalMediaType.PDF -> {
                            val displayData = ChatMediaUtils.createPdfMediaData(baseLocaleMediaItem.uri)?.apply {
                                mediaType = LocalMediaType.PDF
                                mediaKey = baseLocaleMediaItem.fileId
                                display_name = baseLocaleMediaItem.fileName?.text
                            }
                            interactionHolder.listener?.onSendPdf(
                                SendPDFData(
                                    data = PDFSelectData(
                                        pdfPath = displayData?.output_image_path ?: displayData?.image_path ?: "",
                                        displayData = displayData,
                                        pdfTitle = baseLocaleMediaItem.fileName,
                                        pdfIcon = baseLocaleMediaItem.fileIcon
                                    ),
                                    commonSendingData = sendMessageCommonData.copy(
                                        message = if (position == mediaList.lastIndex) sendMessageCommonData.message else ""
                                    )
                                )
                            )
                        }
                        else -> {}
                    }
                }
                // Runs once after the loop, even when every item was of a skipped type.
                interactionHolder.listener?.onCancel()
            }
        }
    }

    fun handleErrorResponse(
        response: BaseErrorResponse?,
        showDefaultMessage: Boolean
    ) {
        // The session from an error response is applied whether or not a toast is shown.
        response?.data?.session?.let {
            viewModel?.updateSessionChannel(it)
        }
        // A server product message takes priority over the default retry text. With neither, no
        // toast appears.
        if (response?.errorObject?.productMessage != null) {
            showToast(response?.errorObject?.productMessage ?: "")
        } else if (showDefaultMessage) {
            showToast(
                ChatSdk.getApplicationContext()?.resources?.getString(R.string.chat_sdk_retry_toast) ?: ""
            )
        }
    }

    fun handleMessageBody(body: MessageBody) {
        val messageId = body.messageId
        val internalMessageId = body.internalMessageId
        if (messageId != null && internalMessageId != null) {
            // This stores the internal id, not the server id. It is set for every body carrying
            // both ids, before the duplicate check.
            viewModel?.repo?.lastMessageId = internalMessageId
            // A body counts as new only when neither the store nor the window knows its id.
            // Otherwise it updates the existing bubble.
            if (viewModel?.repo?.messageStore?.containsMessage(messageId) != true &&
                chatWindow.getMessageDataWithID(messageId) == null
            ) {
                // Hides the options of the last Zia message before the new one is added, so only
                // the newest shows them.
                if (ChatUiKit.chatUiInitInterface?.shouldHidePreviousMessages() == true) {
                    val data = chatWindow.lastZiaMessageWithVisibleOptions
                    (data as? ZiaBaseChatBubbleDataInterface)?.internalMessageId?.let {
                        viewModel?.ziaChildVisibilityLiveData?.value = Pair(it, ZiaChildVisibility.GONE)
                    }
                }
                viewModel?.addIncomingMessage(body)
            } else {
                chatWindow.updateMessageBody(
                    messageId,
                    viewModel?.bubbleHelper?.toSectionItem(body)?.chatCollectionData
                )
                viewModel?.repo?.messageStore?.setInternalMessageId(
                    messageId = messageId,
                    internalMessageId = internalMessageId
                )
                updateDeliveryStatusForMessage(
                    messageId = messageId,
                    internalMessageId = internalMessageId,
                    isReadByAll = body.isReadByAll == true,
                    isAwaiting = body.deliveryStatus == "awaiting"
                )
                updateMessageContent(messageId, body)
            }
        }
    }

    fun updateMessageStatus(
        messageId: String,
        internalMessageId: String?,
        timestamp: Long?,
        body: MessageBody?
    ) {
        // A full body replaces the bubble. Without one, only the internal id and timestamp are
        // patched.
        body?.let {
            chatWindow.updateMessageBody(
                messageId = messageId,
                messageData = viewModel?.bubbleHelper?.toSectionItem(it)?.chatCollectionData
            )
        } ?: run {
            internalMessageId?.let {
                chatWindow.updateInternalMessageId(
                    messageId = messageId,
                    internalMessageId = internalMessageId
                )
            }
            timestamp?.let {
                chatWindow.updateTimeStamp(
                    messageId = messageId,
                    time = timestamp,
                    textData = TextData(
                        createReadableTimeString(timestamp),
                        ChatSdkConfig.colorConfig?.messaging?.outgoingMessage?.timeLabelColor,
                        null, null, null, null, null, null, null, null, null, null, null,
                        1,
                        2
                    )
                )
            }
        }

        internalMessageId?.let {
            viewModel?.repo?.messageStore?.setInternalMessageId(
                messageId = messageId,
                internalMessageId = internalMessageId
            )
            // This path never reports read-by-all.
            updateDeliveryStatusForMessage(
                messageId = messageId,
                internalMessageId = it,
                isReadByAll = false,
                isAwaiting = body?.deliveryStatus == "awaiting"
            )
        }

        // Content is refreshed after the bubble and status updates, so it compares against the
        // already replaced bubble.
        body?.let {
            updateMessageContent(messageId, it)
        }
    }

    fun updateMessageContent(messageId: String, body: MessageBody) {
        val chatUiInitInterface = ChatUiKit.chatUiInitInterface
        if (chatUiInitInterface?.isContentUpdationAllowed() == true) {
            chatWindow.getMessageDataWithID(messageId)?.let { localData ->
                val newData = viewModel?.bubbleHelper?.toSectionItem(body)?.chatCollectionData
                // Only text changes trigger an update. When both bubbles are non-text, both casts
                // give null, the values compare equal and nothing is updated.
                if ((localData.second as? TextBubbleDataInterface)?.text?.text != (newData as? TextBubbleDataInterface)?.text?.text) {
                    chatWindow.updateMessageContentInAllMessageList(
                        localData.first,
                        localData.second,
                        newData
                    )?.let { updatedData ->
                        viewModel?.repo?.messageStore?.sections?.forEach { stateSection ->
                            stateSection?.updateContentInAllMessageList(messageId, updatedData)
                        }
                    }
                }
            }
        }
    }

    fun updateParticipantSwitch(
        userId: Int?,
        text: TextData?,
        subtitle: TextData?
    ){
        // The sending client data is always replaced, including when the switch display is removed
        // below.
        viewModel?.sendingClientData = SendingMessageClientData(userId, subtitle?.text)
        messageInputSnippet?.let{
            // Null or blank text removes the participant switch from the input.
            if(text?.text.isNullOrBlank()){
                it.removeSwitchParticipantData()
            } else {
                it.setSwitchParticipantData(text)
            }
        }
    }

}
