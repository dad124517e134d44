package com.zomato.chatsdk.chatsdk

import android.text.Html
import android.text.Spanned
import com.zomato.chatsdk.R
import com.zomato.chatsdk.chatcorekit.network.response.AudioMessageData
import com.zomato.chatsdk.chatcorekit.network.response.ChatSnippetResponseData
import com.zomato.chatsdk.chatcorekit.network.response.DataMessageResponse
import com.zomato.chatsdk.chatcorekit.network.response.DocumentMessageData
import com.zomato.chatsdk.chatcorekit.network.response.EmailMessageData
import com.zomato.chatsdk.chatcorekit.network.response.ImageMessageData
import com.zomato.chatsdk.chatcorekit.network.response.InteractiveJourneyMessageResponse
import com.zomato.chatsdk.chatcorekit.network.response.LocationMessageData
import com.zomato.chatsdk.chatcorekit.network.response.MessageBody
import com.zomato.chatsdk.chatcorekit.network.response.SeparatorMessageData
import com.zomato.chatsdk.chatcorekit.network.response.SnippetMessageResponse
import com.zomato.chatsdk.chatcorekit.network.response.SystemMessageTextData
import com.zomato.chatsdk.chatcorekit.network.response.TextMessageData
import com.zomato.chatsdk.chatcorekit.network.response.UnSupportedBubbleType
import com.zomato.chatsdk.chatcorekit.network.response.VideoMessageData
import com.zomato.chatsdk.chatcorekit.network.response.ZiaBotCardResponse
import com.zomato.chatsdk.chatcorekit.network.response.ZiaBotQuestionResponse
import com.zomato.chatsdk.chatcorekit.network.response.ZiaViewContentDataOptions
import com.zomato.chatsdk.chatcorekit.tracking.ZChatSDKLogger
import com.zomato.chatsdk.chatuikit.chatwindow.MessageSectionItem
import com.zomato.chatsdk.chatuikit.data.AudioBubbleData
import com.zomato.chatsdk.chatuikit.data.BaseBubbleData
import com.zomato.chatsdk.chatuikit.data.BaseChatSnippetBubbleConfig
import com.zomato.chatsdk.chatuikit.data.BaseReactionData
import com.zomato.chatsdk.chatuikit.data.BubbleBottomContainerData
import com.zomato.chatsdk.chatuikit.data.DataMessageBubbleContent
import com.zomato.chatsdk.chatuikit.data.DocBubbleData
import com.zomato.chatsdk.chatuikit.data.ImageBubbleData
import com.zomato.chatsdk.chatuikit.data.ImageNetworkState
import com.zomato.chatsdk.chatuikit.data.JourneyMessageBubbleData
import com.zomato.chatsdk.chatuikit.data.JourneyResponseMessageBubbleData
import com.zomato.chatsdk.chatuikit.data.LocalMediaType
import com.zomato.chatsdk.chatuikit.data.MediaMetaData
import com.zomato.chatsdk.chatuikit.data.OwnerData
import com.zomato.chatsdk.chatuikit.data.OwnerType
import com.zomato.chatsdk.chatuikit.data.SeparatorMessageType1Data
import com.zomato.chatsdk.chatuikit.data.SnippetMessageData
import com.zomato.chatsdk.chatuikit.data.SystemMessageType1Data
import com.zomato.chatsdk.chatuikit.data.TextBubbleData
import com.zomato.chatsdk.chatuikit.data.WebViewBubbleData
import com.zomato.chatsdk.chatuikit.data.ZiaBaseChatBubbleData
import com.zomato.chatsdk.chatuikit.data.ZiaGenericInteractiveChildType
import com.zomato.chatsdk.chatuikit.data.ZiaImageChatBubbleData
import com.zomato.chatsdk.chatuikit.data.ZiaInteractiveChildContent
import com.zomato.chatsdk.chatuikit.data.ZiaInteractiveChildData
import com.zomato.chatsdk.chatuikit.data.ZiaInteractiveChildOptions
import com.zomato.chatsdk.chatuikit.data.ZiaLabelText
import com.zomato.chatsdk.chatuikit.helpers.DeliveryStatus
import com.zomato.chatsdk.chatuikit.helpers.MediaType
import com.zomato.chatsdk.chatuikit.helpers.createReadableTimeString
import com.zomato.chatsdk.chatuikit.helpers.getDateTimeInString
import com.zomato.chatsdk.chatuikit.init.ChatUiKit
import com.zomato.chatsdk.chatuikit.molecules.data.ChatGenericMediaData
import com.zomato.chatsdk.init.ChatSdk
import com.zomato.chatsdk.repositories.ChatSDKMainActivityRepo
import com.zomato.chatsdk.utils.helpers.HtmlImageException
import com.zomato.chatsdk.utils.helpers.HtmlTagException
import com.zomato.ui.atomiclib.data.IconData
import com.zomato.ui.atomiclib.data.button.ButtonData
import com.zomato.ui.atomiclib.data.config.LayoutConfigData
import com.zomato.ui.atomiclib.data.image.ImageData
import com.zomato.ui.atomiclib.data.text.TextData
import com.zomato.ui.atomiclib.utils.dpToPX
import com.zomato.ui.atomiclib.utils.getSafely
import com.zomato.ui.atomiclib.utils.rv.data.UniversalRvData
import com.zomato.ui.lib.snippets.SnippetResponseData

// This file holds part of the ChatBubbleHelper class. This part turns one incoming
// message body into the chat window item that shows it, covering the text, media,
// email, separator, system, card, question, snippet, journey and data message kinds.
// Members used here but declared elsewhere in the class:
//   fun buildReplyData(data: BaseBubbleData, isOwner: Boolean): ReplyData?
//   fun containsCurrentUser(list: List<*>?): Boolean?
//   fun parseCardSegment(response: ZiaBotCardSegmentResponse): ZiaInteractiveChildTypes
//   fun parseInteractiveOptions(options: ZiaViewContentDataOptions): ZiaInteractiveChildTypes
class ChatBubbleHelper (
    val chatRepo: ChatSDKMainActivityRepo) {

    /**
     * Turns one message body into a chat window item. It returns null when the sender or message
     * identity is incomplete, or when the content cannot be shown. Reply parents are converted
     * through this same method.
     */
    fun toSectionItem(messageBody: MessageBody): MessageSectionItem? {

        // Computed before the null check below, from ids that may still be null.
        val isUser = ChatMediaUtils.isCurrentUser(messageBody.senderInfo?.senderClientId, messageBody.senderInfo?.senderId)
        val senderClientId = messageBody.senderInfo?.senderClientId
        val senderId = messageBody.senderInfo?.senderId
        val messageId = messageBody.messageId
        val messageTimestamp = messageBody.timestamp
        if (senderClientId != null && senderId != null && messageId != null && messageTimestamp != null) {
            // These conversions run only after the null check, so they never see a null value.
            val timestamp = messageTimestamp.toLong()
            val clientId = senderClientId.toInt()
            val ownerType = if (isUser) OwnerType.SENDER else OwnerType.RECEIVER

            val ownerData: OwnerData = OwnerData(
                ownerType,
                clientId,
                senderId,
                messageBody.senderInfo?.senderInfoId,
                messageBody.senderInfo?.senderImage,
                if (isUser) {
                    // Outgoing messages get a name label only when the header text is non-empty.
                    // Incoming messages always get a label from senderName, even when that name is
                    // null.
                    if (messageBody.senderInfo?.headerText?.text?.isNotEmpty() == true) {
                        TextData(messageBody.senderInfo?.headerText?.text, ChatColors.getOutgoingUsernameColor())
                    } else {
                        null
                    }
                } else {
                    TextData(messageBody.senderInfo?.senderName, ChatColors.getIncomingUsernameColor())
                },
                messageBody.senderInfo?.designation
            )

            // Only the current user's messages carry a tick state. An explicit delivery status
            // wins over isReadByAll. "awaiting" shows as FAILED and any unrecognised string as
            // DELIVERED. With no status, isReadByAll true gives READ, and false or null gives
            // DELIVERED.
            val status: DeliveryStatus? = if (isUser) {
                val deliveryStatus = messageBody.deliveryStatus
                if (deliveryStatus != null) {
                    when (deliveryStatus) {
                        "read" -> DeliveryStatus.READ
                        "delivered" -> DeliveryStatus.DELIVERED
                        "awaiting" -> DeliveryStatus.FAILED
                        else -> DeliveryStatus.DELIVERED
                    }
                } else if (messageBody.isReadByAll == true) {
                    DeliveryStatus.READ
                } else {
                    DeliveryStatus.DELIVERED
                }
            } else {
                null
            }
            val color = ChatColors.getDeliveryStatusColor(status)
            // Read state is looked up only for other people's messages. Own messages rely on the
            // delivery status and keep isRead null.
            val isRead = if (isUser) null else containsCurrentUser(messageBody.events?.readUsers)

            // The parent message goes through this same method, so a reply chain recurses once per
            // ancestor. Side effects of the parent's branch also run, such as registering snippet
            // owners with the repository. The reply preview is null if the parent lacks ids, falls
            // through, or yields data that is not a BaseBubbleData.
            val replyData = messageBody.parentMessage?.let {
                (toSectionItem(it)?.chatCollectionData as? BaseBubbleData)?.let { bubbleData ->
                    buildReplyData(bubbleData, isUser)
                }
            }

            val time = createMessageTimeText(ownerType, timestamp)
            // A non-null ChatColors bubble colour for this side overrides the server's
            // bubbleProperties colour. The server colour applies only when that lookup returns
            // null, and the owner default comes last. The border uses a different order: server
            // colour first, then the owner default.
            val bg = ChatColors.getBubbleBgColor(isUser) ?: messageBody.bubbleProperties?.backgroundColor ?: ChatColors.getOwnerBgColor(
                ownerType
            )
            val borderColor = messageBody.bubbleProperties?.borderColor ?: ChatColors.getOwnerBorderColor(ownerType)
            val textColor = ChatColors.getOwnerTextColor(ownerType)
            val linkColor = ChatColors.getOwnerLinkAttributesColor(ownerType)
            val reaction = BaseReactionData(messageBody.reactionIconData?.reactionIcons)
            // Only an explicit false turns blue ticks off, so a missing window config or a missing
            // flag counts as enabled.
            val blueTickConfig = ChatSdkConfig.getChatWindowConfig()?.blueTickDisplayEnabled != false
            // Same rule as the blue ticks: the timestamp is hidden only by an explicit false.
            val timeStampDisplayEnabled = ChatSdkConfig.getChatWindowConfig()?.timestampDisplayEnabled != false
            // Only the exact template string "chat_v2" enables the v2 layout. In v2 every bubble
            // hides its own time text and receives the sender's header text instead.
            val isChatV2 = ChatSdkConfig.getChatWindowConfig()?.templateType == "chat_v2"

            // Branches are tried top to bottom and the first matching type wins, so a type that
            // extends one listed earlier is handled by that earlier branch. Every other branch
            // returns or yields null directly. Only the card and question branches can fall out of
            // the when to the log below.
            when (val dataMessage = messageBody.content?.data) {
                is TextMessageData -> {
                    val textData = TextData(dataMessage.content, textColor, isMarkdown = 1, markdownVersion = 2)
                    val content = dataMessage.content
                    // Text may be sliced when it is absent or at most 512 characters long. A
                    // 512-character message gives true and a 513-character one gives false.
                    val shouldSlice = content == null || content.length <= 512
                    if (isChatV2) {
                        // This mutates the ownerData shared by the bubble built below. In the v2
                        // layout the sender's name replaces the header-text label, even on
                        // outgoing bubbles.
                        ownerData.apply {
                            ownerName = TextData(messageBody.senderInfo?.senderName, if (isUser) ChatColors.getOutgoingUsernameColor() else ChatColors.getIncomingUsernameColor())
                            ownerPicture = ownerData.ownerPicture
                        }
                    }
                    val textBubbleData =
                        TextBubbleData(
                            data = textData,
                            linkTextColor = linkColor,
                            shouldSlice = shouldSlice,
                            messageId = messageId,
                            internalMessageId = messageBody.internalMessageId,
                            time = time,
                            timestamp = timestamp,
                            ownerData = ownerData,
                            repliedBubbleData = replyData,
                            deliveryStatus = status,
                            deliveryStatusColor = color,
                            reactionBubbleData = reaction,
                            isRead = isRead,
                            leftIconData = messageBody.bubbleProperties?.leftIcon,
                            leftIconPopUpData = messageBody.leftIconPopUp,
                            bottomContainerData = messageBody.bottomContainer.createBubbleBottomContainerData(),
                            bgColor = bg,
                            borderColor = borderColor,
                            messageTimeText = timeStampDisplayEnabled && !isChatV2,
                            showBlueTicksOfTimestampRow = blueTickConfig,
                            isChatV2 = isChatV2,
                            headerText = if (isChatV2) messageBody.senderInfo?.headerText else null
                        )
                    return MessageSectionItem(textBubbleData)
                }

                is ImageMessageData -> {
                    val imageData = ImageData(
                        url = dataMessage.url ?: "",
                        imageHeight = dataMessage.height,
                        imageWidth = dataMessage.width,
                        objectKey = dataMessage.key
                    )

                    // Read per message, so a config change applies to every message converted
                    // afterwards.
                    val isImageFlowAutoDownloadEnabled = ChatSdkConfig.isImageFlowAutoDownloadEnabled()

                    val textData = TextData(dataMessage.caption, textColor, isMarkdown = 1, markdownVersion = 2)
                    // A null caption counts as empty, so media without a caption is always
                    // sliceable.
                    val isSliceable = (dataMessage.caption ?: "").length <= 512
                    if (isChatV2) {
                        ownerData.apply {
                            ownerName = TextData(messageBody.senderInfo?.senderName, if (isUser) ChatColors.getOutgoingUsernameColor() else ChatColors.getIncomingUsernameColor())
                            ownerPicture = ownerData.ownerPicture
                        }
                    }
                    val imageBubbleData =
                        ImageBubbleData(
                            data = imageData,
                            networkState = ImageNetworkState.TO_BE_DOWNLOADED,
                            autoDownloadEnabled = isImageFlowAutoDownloadEnabled,
                            textData = textData,
                            linkTextColor = linkColor,
                            isSliceable = isSliceable,
                            messageId = messageId,
                            internalMessageId = messageBody.internalMessageId,
                            time = time,
                            timeStamp = timestamp,
                            ownerData = ownerData,
                            replyBubbleData = replyData,
                            deliveryStatus = status,
                            deliveryStatusColor = color,
                            reactionBubbleData = reaction,
                            mediaMetaData = null,
                            isRead = isRead,
                            leftIconData = messageBody.bubbleProperties?.leftIcon,
                            leftIconPopUpData = messageBody.leftIconPopUp,
                            bottomContainerData = messageBody.bottomContainer.createBubbleBottomContainerData(),
                            bgColor = bg,
                            objectKey = dataMessage.key,
                            localMediaType = LocalMediaType.IMAGE,
                            borderColor = borderColor,
                            messageTimeText = timeStampDisplayEnabled && !isChatV2,
                            showBlueTicksOfTimestampRow = blueTickConfig,
                            isChatV2 = isChatV2,
                            headerText = if (isChatV2) messageBody.senderInfo?.headerText else null
                        )

                    return MessageSectionItem(imageBubbleData)
                }

                is EmailMessageData -> {
                    val items: ArrayList<ChatGenericMediaData> = ArrayList()
                    // The attachment type is matched case-insensitively: "pdf" and "Pdf" both give
                    // PDF. A null or unrecognised type falls back to DOCUMENT.
                    dataMessage.items?.forEach { chatMediaData ->
                        val itemType = when (chatMediaData.type?.uppercase()) {
                            "IMAGE" -> {
                                MediaType.IMAGE
                            }
                            "VIDEO" -> {
                                MediaType.VIDEO
                            }
                            "PDF" -> {
                                MediaType.PDF
                            }
                            else -> {
                                MediaType.DOCUMENT
                            }
                        }
                        // Every attachment takes the message's internalMessageId as its id, so all
                        // items of one email carry the same id. A null internalMessageId becomes
                        // the text "null". The file url goes into videoUrl for every media type.
                        items.add(ChatGenericMediaData(
                                    id = "${messageBody.internalMessageId}",
                                    mediaType = itemType,
                                    icon = ChatSdkConfig.getDocAttachmentConfig().bubbleImage,
                                    title = chatMediaData.fileName,
                                    tintImage = false,
                                    videoUrl = chatMediaData.url ?: "",
                                    key = chatMediaData.key,
                                    mediaMetaData = MediaMetaData(duration = chatMediaData.videoAttributes?.duration),
                                    showTextInHeader = true
                            )
                        )
                    }

                    // The content type must equal "text/html" exactly, case included. "TEXT/HTML"
                    // produces neither rendered nor raw HTML.
                    val htmlText: Spanned? = if (dataMessage.contentType.equals("text/html", ignoreCase = false)) {
                        try {
                            // The body without the quoted reply thread is preferred, then the full
                            // HTML string. If both are null or blank, an empty string is parsed.
                            val content = dataMessage.contentWithoutReplyThread.takeUnless { it.isNullOrBlank() }
                                ?: dataMessage.htmlString.takeUnless { it.isNullOrBlank() }
                                ?: ""
                            Html.fromHtml(content, Html.FROM_HTML_MODE_COMPACT, ChatMediaUtils.imageGetter, ChatMediaUtils.tagHandler)
                        } catch (ex: Exception) {
                            // Image and tag handler exceptions are dropped silently and any other
                            // parse error is logged. In every failure case the rendered text is
                            // null and the bubble is still built.
                            if (ex !is HtmlImageException && ex !is HtmlTagException) {
                                ZChatSDKLogger.logAndPrintException(ex)
                            }
                            null
                        }
                    } else {
                        null
                    }

                    // Same template test as isChatV2, and it drives every v2 choice for the email
                    // bubble.
                    val emailIsChatV2 = ChatSdkConfig.getChatWindowConfig()?.templateType == "chat_v2"

                    // The raw HTML kept here is always the full htmlString, not the reply-stripped
                    // body rendered above.
                    val htmlContent =
                        if (dataMessage.contentType.equals("text/html", ignoreCase = false)) {
                            dataMessage.htmlString
                        } else {
                            null
                        }

                    // Plain-text emails carry their body in htmlString as well. Any other content
                    // type gets an empty TextData, so only the HTML or the attachments show.
                    val textData = if (dataMessage.contentType.equals("text/plain", ignoreCase = false)) {
                        TextData(dataMessage.htmlString, textColor, isMarkdown = 1, markdownVersion = 2)
                    } else {
                        TextData(null)
                    }
                    // Judged on the full htmlString whatever the content type, with null counted
                    // as empty. For example, a 600-character body is not sliceable.
                    val isSliceable = (dataMessage.htmlString ?: "").length <= 512

                    if (emailIsChatV2) {
                        ownerData.apply {
                            ownerName = TextData(messageBody.senderInfo?.senderName, if (isUser) ChatColors.getOutgoingUsernameColor() else ChatColors.getIncomingUsernameColor())
                            ownerPicture = ownerData.ownerPicture
                        }
                    }

                    val bottomContainer = messageBody.bottomContainer
                    // A missing button type or size defaults to "solid" and "medium", and values
                    // already set are kept. The ButtonData from the message body is changed in
                    // place.
                    val bottomContainerData = if (bottomContainer == null) {
                        null
                    } else {
                        val buttonData: ButtonData? = bottomContainer.buttonData
                        buttonData?.apply {
                            type = type ?: "solid"
                            size = size ?: "medium"
                        }
                        BubbleBottomContainerData(buttonData)
                    }

                    val webViewBubbleData =
                        WebViewBubbleData(
                            items = items,
                            htmlData = htmlContent,
                            htmlText = htmlText,
                            maxPreviewLineCount = ChatSdkConfig.getMaxLines(),
                            data = textData,
                            linkTextColor = linkColor,
                            isSliceable = isSliceable,
                            messageId = messageId,
                            internalMessageId = messageBody.internalMessageId,
                            time = time,
                            timestamp = timestamp,
                            ownerData = ownerData,
                            repliedBubbleData = replyData,
                            deliveryStatus = status,
                            deliveryStatusColor = color,
                            reactionBubbleData = reaction,
                            isRead = isRead,
                            leftIconData = messageBody.bubbleProperties?.leftIcon,
                            leftIconPopUpData = messageBody.leftIconPopUp,
                            bottomContainerData = bottomContainerData,
                            bgColor = bg,
                            isLimitNode = !emailIsChatV2,
                            borderColor = borderColor,
                            messageTimeText = timeStampDisplayEnabled && !emailIsChatV2,
                            showBlueTicksOfTimestampRow = blueTickConfig,
                            isChatV2 = emailIsChatV2,
                            headerText = if (emailIsChatV2) messageBody.senderInfo?.headerText else null
                        )
                    return MessageSectionItem(webViewBubbleData)
                }

                is VideoMessageData -> {
                    // Videos reuse the image bubble. LocalMediaType.VIDEO and the duration
                    // metadata are what set them apart from images.
                    val imageData = ImageData(
                        url = dataMessage.url ?: "",
                        imageHeight = dataMessage.height,
                        imageWidth = dataMessage.width,
                        objectKey = dataMessage.key
                    )

                    // Same per-message auto-download flag as images.
                    val isImageFlowAutoDownloadEnabled = ChatSdkConfig.isImageFlowAutoDownloadEnabled()

                    val textData = TextData(dataMessage.caption, textColor, isMarkdown = 1, markdownVersion = 2)
                    val isSliceable = (dataMessage.caption ?: "").length <= 512
                    if (isChatV2) {
                        ownerData.apply {
                            ownerName = TextData(messageBody.senderInfo?.senderName, if (isUser) ChatColors.getOutgoingUsernameColor() else ChatColors.getIncomingUsernameColor())
                            ownerPicture = ownerData.ownerPicture
                        }
                    }
                    val videoBubbleData =
                        ImageBubbleData(
                            data = imageData,
                            networkState = ImageNetworkState.TO_BE_DOWNLOADED,
                            autoDownloadEnabled = isImageFlowAutoDownloadEnabled,
                            textData = textData,
                            linkTextColor = linkColor,
                            isSliceable = isSliceable,
                            messageId = messageId,
                            internalMessageId = messageBody.internalMessageId,
                            time = time,
                            timeStamp = timestamp,
                            ownerData = ownerData,
                            replyBubbleData = replyData,
                            deliveryStatus = status,
                            deliveryStatusColor = color,
                            reactionBubbleData = reaction,
                            mediaMetaData = MediaMetaData(duration = dataMessage.videoAttributes?.duration),
                            isRead = isRead,
                            leftIconData = messageBody.bubbleProperties?.leftIcon,
                            leftIconPopUpData = messageBody.leftIconPopUp,
                            bottomContainerData = messageBody.bottomContainer.createBubbleBottomContainerData(),
                            bgColor = bg,
                            objectKey = dataMessage.key,
                            localMediaType = LocalMediaType.VIDEO,
                            borderColor = borderColor,
                            messageTimeText = timeStampDisplayEnabled && !isChatV2,
                            showBlueTicksOfTimestampRow = blueTickConfig,
                            isChatV2 = isChatV2,
                            headerText = if (isChatV2) messageBody.senderInfo?.headerText else null
                        )
                    return MessageSectionItem(videoBubbleData)
                }

                is AudioMessageData -> {
                    val url = dataMessage.url ?: ""
                    // Duration is null when the message has no audio attributes.
                    val mediaMetaData = MediaMetaData(duration = dataMessage.audioAttributes?.duration)
                    val textData = TextData(dataMessage.caption, textColor, isMarkdown = 1, markdownVersion = 2)
                    val isSliceable = (dataMessage.caption ?: "").length <= 512
                    if (isChatV2) {
                        ownerData.apply {
                            ownerName = TextData(messageBody.senderInfo?.senderName, if (isUser) ChatColors.getOutgoingUsernameColor() else ChatColors.getIncomingUsernameColor())
                            ownerPicture = ownerData.ownerPicture
                        }
                    }
                    val audioBubbleData =
                        AudioBubbleData(
                            mediaMetaData = mediaMetaData,
                            url = url,
                            textData = textData,
                            linkTextColor = linkColor,
                            isSliceable = isSliceable,
                            reactionBubbleData = reaction,
                            replyBubbleData = replyData,
                            deliveryStatus = status,
                            deliveryStatusColor = color,
                            isRead = isRead,
                            messageId = messageId,
                            internalMessageId = messageBody.internalMessageId,
                            ownerData = ownerData,
                            time = time,
                            timeStamp = timestamp,
                            leftIconData = messageBody.bubbleProperties?.leftIcon,
                            leftIconPopUpData = messageBody.leftIconPopUp,
                            bottomContainerData = messageBody.bottomContainer.createBubbleBottomContainerData(),
                            bgColor = bg,
                            objectKey = dataMessage.key,
                            tintColor = ChatColors.getOwnerMediaTintColor(ownerType),
                            borderColor = borderColor,
                            messageTimeText = timeStampDisplayEnabled && !isChatV2,
                            showBlueTicksOfTimestampRow = blueTickConfig,
                            isChatV2 = isChatV2,
                            headerText = if (isChatV2) messageBody.senderInfo?.headerText else null
                        )
                    return MessageSectionItem(audioBubbleData)
                }

                is DocumentMessageData -> {
                    val url = dataMessage.url ?: ""
                    val textData = TextData(dataMessage.caption, textColor, isMarkdown = 1, markdownVersion = 2)
                    val isSliceable = (dataMessage.caption ?: "").length <= 512
                    if (isChatV2) {
                        ownerData.apply {
                            ownerName = TextData(messageBody.senderInfo?.senderName, if (isUser) ChatColors.getOutgoingUsernameColor() else ChatColors.getIncomingUsernameColor())
                            ownerPicture = ownerData.ownerPicture
                        }
                    }
                    // Falls back to the localized default document label. With no application
                    // context the file name is an empty string.
                    val displayFileName = dataMessage.documentAttributes?.displayFileName
                        ?: ChatSdk.applicationContext?.resources?.getString(R.string.chat_sdk_doc)
                        ?: ""
                    val fileNameText = TextData(displayFileName, textColor, isMarkdown = 1, markdownVersion = 2)
                    // The icon comes from defaultDocAttachmentConfig, whereas email attachments
                    // read getDocAttachmentConfig(). Size metadata is null when the message has no
                    // metadata.
                    val docBubbleData =
                        DocBubbleData(
                            url = url,
                            textData = textData,
                            linkTextColor = linkColor,
                            isSliceable = isSliceable,
                            reactionBubbleData = reaction,
                            replyBubbleData = replyData,
                            deliveryStatus = status,
                            deliveryStatusColor = color,
                            isRead = isRead,
                            messageId = messageId,
                            internalMessageId = messageBody.internalMessageId,
                            ownerData = ownerData,
                            time = time,
                            timeStamp = timestamp,
                            leftIconData = messageBody.bubbleProperties?.leftIcon,
                            leftIconPopUpData = messageBody.leftIconPopUp,
                            bottomContainerData = messageBody.bottomContainer.createBubbleBottomContainerData(),
                            bgColor = bg,
                            objectKey = dataMessage.key,
                            accentColor = ChatUiKit.accentColorData,
                            docIcon = ChatSdkConfig.defaultDocAttachmentConfig.bubbleImage,
                            fileNameText = fileNameText,
                            mediaMetaData = MediaMetaData(size = dataMessage.metadata?.size),
                            borderColor = borderColor,
                            messageTimeText = timeStampDisplayEnabled && !isChatV2,
                            showBlueTicksOfTimestampRow = blueTickConfig,
                            isChatV2 = isChatV2,
                            headerText = if (isChatV2) messageBody.senderInfo?.headerText else null
                        )
                    return MessageSectionItem(docBubbleData)
                }

                is UnSupportedBubbleType -> {
                    val unsupportedColor = ChatColors.getOwnerUnsupportedMessageColor(ownerType)
                    // Without an application context the placeholder text is empty, but the bubble
                    // is still built.
                    val text = ChatSdk.applicationContext?.resources?.getString(R.string.chat_sdk_un_supported_message_text) ?: ""
                    val textData = TextData(text, unsupportedColor, isMarkdown = 1, markdownVersion = 2)
                    if (isChatV2) {
                        ownerData.apply {
                            ownerName = TextData(messageBody.senderInfo?.senderName, if (isUser) ChatColors.getOutgoingUsernameColor() else ChatColors.getIncomingUsernameColor())
                            ownerPicture = ownerData.ownerPicture
                        }
                    }
                    // Unsupported bubbles always allow slicing. They carry no left icon or
                    // left-icon popup, but do keep the bottom container.
                    val textBubbleData =
                        TextBubbleData(
                            data = textData,
                            linkTextColor = linkColor,
                            shouldSlice = true,
                            messageId = messageId,
                            internalMessageId = messageBody.internalMessageId,
                            time = time,
                            timestamp = timestamp,
                            ownerData = ownerData,
                            repliedBubbleData = replyData,
                            deliveryStatus = status,
                            deliveryStatusColor = color,
                            iconData = IconData("E880", color = unsupportedColor),
                            reactionBubbleData = reaction,
                            isRead = isRead,
                            bottomContainerData = messageBody.bottomContainer.createBubbleBottomContainerData(),
                            bgColor = bg,
                            borderColor = borderColor,
                            messageTimeText = timeStampDisplayEnabled && !isChatV2,
                            showBlueTicksOfTimestampRow = blueTickConfig,
                            isChatV2 = isChatV2,
                            headerText = if (isChatV2) messageBody.senderInfo?.headerText else null
                        )
                    return MessageSectionItem(textBubbleData)
                }

                is SystemMessageTextData -> {
                    val textData = TextData(dataMessage.content, ChatColors.getSystemMessageTextColor(), isMarkdown = 1, markdownVersion = 2)
                    // System messages get their own OwnerData with no name, so the v2 name change
                    // never reaches them. They carry no delivery status, reply or reaction.
                    val systemOwnerData = OwnerData(ownerType, clientId, senderId, messageBody.senderInfo?.senderInfoId, ownerName = null)
                    val systemMessageData = SystemMessageType1Data(
                        text = textData,
                        borderColor = ChatColors.getSystemMessageBorderColor(),
                        bgColor = ChatSdkConfig.colorConfig?.messaging?.systemMessage?.bgColor,
                        messageId = messageId,
                        internalMessageId = messageBody.internalMessageId,
                        ownerData = systemOwnerData,
                        timestamp = timestamp,
                        isRead = isRead
                    )
                    return MessageSectionItem(systemMessageData)
                }

                is SeparatorMessageData -> {
                    // Server text wins when non-empty, otherwise the session timestamp is
                    // formatted. If both are absent the separator text is null.
                    val content = if (!dataMessage.content.isNullOrEmpty()) {
                        dataMessage.content
                    } else {
                        dataMessage.sessionTimeStamp?.let { getDateTimeInString(it) }
                    }
                    val textData = TextData(content, isMarkdown = 1, markdownVersion = 2)
                    // Separators use nameless owner data and no text colour, only the system
                    // message background.
                    val separatorOwnerData = OwnerData(ownerType, clientId, senderId, messageBody.senderInfo?.senderInfoId, ownerName = null)
                    val separatorData = SeparatorMessageType1Data(
                        text = textData,
                        bgColor = ChatSdkConfig.colorConfig?.messaging?.systemMessage?.bgColor,
                        messageId = messageId,
                        internalMessageId = messageBody.internalMessageId,
                        ownerData = separatorOwnerData,
                        timestamp = timestamp,
                        isRead = isRead
                    )
                    return MessageSectionItem(separatorData)
                }

                is ZiaBotCardResponse -> {
                    val header = dataMessage.header
                    val segments = dataMessage.segments
                    // A card needs both header and segments. Without either, this branch ends and
                    // the message is logged as undecodable.
                    if (header != null && segments != null) {
                        // A card without media is built as a plain bubble and returns here.
                        // Otherwise only image or video media are handled below.
                        if (dataMessage.media == null) {
                            val internalMessageId = messageBody.internalMessageId
                            // The server's header object is recoloured in place with this owner's
                            // text colour, then wrapped as the card's only label.
                            header.color = textColor
                            val labels = listOf(ZiaLabelText(null, header))
                            // Segments have no option ids or content, so each child gets -1 and
                            // "-1" as placeholder ids and an empty label list.
                            val children = segments.map { segment ->
                                ZiaInteractiveChildData(parseCardSegment(segment), -1L, "-1", ZiaInteractiveChildContent(emptyList()), null)
                            }
                            // Card options are always marked visible, unlike question options.
                            val options = ZiaInteractiveChildOptions(true, children)
                            // Cards have no buttons and a ttl of 0, whereas questions use the
                            // server ttl.
                            val cardBubbleData = ZiaBaseChatBubbleData(
                                labels = labels,
                                buttons = null,
                                options = options,
                                ttl = 0L,
                                messageId = messageId,
                                internalMessageId = internalMessageId,
                                ownerData = ownerData,
                                time = time,
                                timestamp = timestamp,
                                reactionBubbleData = reaction,
                                bgColor = bg,
                                borderColor = borderColor,
                                messageTimeText = timeStampDisplayEnabled && !isChatV2,
                                showBlueTicksOfTimestampRow = blueTickConfig
                            )
                            return MessageSectionItem(cardBubbleData)
                        }
                        // Any media other than image or video ends the branch, and the message is
                        // logged as undecodable.
                        when (val mediaContent = dataMessage.media?.mediaContent) {
                            is ImageMessageData -> {
                                val internalMessageId = messageBody.internalMessageId
                                // Same in-place recolouring of the header as the card without
                                // media.
                                header.color = textColor
                                val labels = listOf(ZiaLabelText(null, header))
                                val children = segments.map { segment ->
                                    ZiaInteractiveChildData(parseCardSegment(segment), -1L, "-1", ZiaInteractiveChildContent(emptyList()), null)
                                }
                                val options = ZiaInteractiveChildOptions(true, children)
                                val imageData = ImageData(
                                    url = mediaContent.url ?: "",
                                    imageHeight = mediaContent.height,
                                    imageWidth = mediaContent.width,
                                    objectKey = mediaContent.key
                                )
                                val cardBubbleData = ZiaImageChatBubbleData(
                                    labels = labels,
                                    buttons = null,
                                    options = options,
                                    ttl = 0L,
                                    messageId = messageId,
                                    internalMessageId = internalMessageId,
                                    ownerData = ownerData,
                                    time = time,
                                    timestamp = timestamp,
                                    reactionBubbleData = reaction,
                                    bgColor = bg,
                                    imageData = imageData,
                                    networkState = ImageNetworkState.TO_BE_DOWNLOADED,
                                    objectKey = mediaContent.key,
                                    localMediaType = LocalMediaType.IMAGE,
                                    autoDownloadEnabled = ChatSdkConfig.isImageFlowAutoDownloadEnabled(),
                                    mediaMetaData = null,
                                    borderColor = borderColor,
                                    messageTimeText = timeStampDisplayEnabled && !isChatV2,
                                    showBlueTicksOfTimestampRow = blueTickConfig
                                )
                                return MessageSectionItem(cardBubbleData)
                            }
                            is VideoMessageData -> {
                                val internalMessageId = messageBody.internalMessageId
                                header.color = textColor
                                val labels = listOf(ZiaLabelText(null, header))
                                val children = segments.map { segment ->
                                    ZiaInteractiveChildData(parseCardSegment(segment), -1L, "-1", ZiaInteractiveChildContent(emptyList()), null)
                                }
                                val options = ZiaInteractiveChildOptions(true, children)
                                // Duration is null when the video has no attributes.
                                val mediaMetaData = MediaMetaData(duration = mediaContent.videoAttributes?.duration)
                                val imageData = ImageData(
                                    url = mediaContent.url ?: "",
                                    imageHeight = mediaContent.height,
                                    imageWidth = mediaContent.width,
                                    objectKey = mediaContent.key
                                )
                                val cardBubbleData = ZiaImageChatBubbleData(
                                    labels = labels,
                                    buttons = null,
                                    options = options,
                                    ttl = 0L,
                                    messageId = messageId,
                                    internalMessageId = internalMessageId,
                                    ownerData = ownerData,
                                    time = time,
                                    timestamp = timestamp,
                                    reactionBubbleData = reaction,
                                    bgColor = bg,
                                    imageData = imageData,
                                    networkState = ImageNetworkState.TO_BE_DOWNLOADED,
                                    objectKey = mediaContent.key,
                                    localMediaType = LocalMediaType.VIDEO,
                                    autoDownloadEnabled = ChatSdkConfig.isImageFlowAutoDownloadEnabled(),
                                    mediaMetaData = mediaMetaData,
                                    borderColor = borderColor,
                                    messageTimeText = timeStampDisplayEnabled && !isChatV2,
                                    showBlueTicksOfTimestampRow = blueTickConfig
                                )
                                return MessageSectionItem(cardBubbleData)
                            }
                        }
                    }
                }

                is ZiaBotQuestionResponse -> {
                    val view = dataMessage.view
                    val ttl = dataMessage.ttl
                    val labels = dataMessage.view?.content?.labels
                    // A question needs a view, a ttl and labels. If any is missing, the message is
                    // logged as undecodable.
                    if (view != null && ttl != null && labels != null) {
                        val ttlValue = ttl.toLong()
                        val options: List<ZiaViewContentDataOptions> =
                            dataMessage.view?.content?.optionInfo?.options ?: emptyList()
                        // Options count as visible only when the option view is exactly "visible"
                        // and at least one option exists.
                        val isOptionsVisible = dataMessage.view?.content?.optionInfo?.view == "visible" && options.isNotEmpty()
                        val children = ArrayList<ZiaInteractiveChildData>()
                        for (option in options) {
                            val optionId = option.id
                            val valueId = option.valueId
                            // An option missing either its id or its valueId is dropped, not shown
                            // with placeholders.
                            val child = if (optionId != null && valueId != null) {
                                // Button entries whose buttonData is null are skipped.
                                val buttons = option.content?.buttons?.mapNotNullTo(ArrayList<ButtonData>()) { it.buttonData }
                                val types = parseInteractiveOptions(option)
                                // An option without labels gets an empty list, not null.
                                val optionLabels = option.content?.labels?.map { ZiaLabelText(null, it) } ?: emptyList()
                                val items = ChatSnippetHelper.convertToRvData(option.content?.items)
                                val content = ZiaInteractiveChildContent(optionLabels, items)
                                ZiaInteractiveChildData(
                                    types,
                                    optionId.toLong(),
                                    valueId,
                                    content,
                                    option.content?.action,
                                    buttons,
                                    secondaryClickActions = option.content?.secondaryClickActions
                                )
                            } else {
                                null
                            }
                            if (child != null) {
                                children.add(child)
                            }
                        }
                        // Built once and shared by the bubble chosen below, whichever media form
                        // the question takes.
                        val childOptions = ZiaInteractiveChildOptions(isOptionsVisible, children)
                        if (dataMessage.media == null) {
                            val viewType = view.type
                            val internalMessageId = messageBody.internalMessageId
                            // Each server label has its colour overwritten in place with this
                            // owner's text colour.
                            val labelTexts = labels.map { label ->
                                label.color = textColor
                                ZiaLabelText(null, label)
                            }
                            val buttons = dataMessage.view?.content?.buttons?.mapNotNullTo(ArrayList<ButtonData>()) { it.buttonData }
                            val questionBubbleData = ZiaBaseChatBubbleData(
                                labels = labelTexts,
                                buttons = buttons,
                                options = childOptions,
                                ttl = ttlValue,
                                viewType = viewType,
                                messageId = messageId,
                                internalMessageId = internalMessageId,
                                ownerData = ownerData,
                                time = time,
                                timestamp = timestamp,
                                reactionBubbleData = reaction,
                                bgColor = bg,
                                borderColor = borderColor,
                                messageTimeText = timeStampDisplayEnabled && !isChatV2,
                                showBlueTicksOfTimestampRow = blueTickConfig
                            )
                            return MessageSectionItem(questionBubbleData)
                        }
                        // Any media other than image or video ends the branch, and the message is
                        // logged as undecodable.
                        when (val mediaContent = dataMessage.media?.mediaContent) {
                            is ImageMessageData -> {
                                val viewType = view.type
                                val internalMessageId = messageBody.internalMessageId
                                val labelTexts = labels.map { label ->
                                    label.color = textColor
                                    ZiaLabelText(null, label)
                                }
                                val buttons = dataMessage.view?.content?.buttons?.mapNotNullTo(ArrayList<ButtonData>()) { it.buttonData }
                                val imageData = ImageData(
                                    url = mediaContent.url ?: "",
                                    imageHeight = mediaContent.height,
                                    imageWidth = mediaContent.width,
                                    objectKey = mediaContent.key
                                )
                                val questionBubbleData = ZiaImageChatBubbleData(
                                    labels = labelTexts,
                                    buttons = buttons,
                                    options = childOptions,
                                    ttl = ttlValue,
                                    viewType = viewType,
                                    messageId = messageId,
                                    internalMessageId = internalMessageId,
                                    ownerData = ownerData,
                                    time = time,
                                    timestamp = timestamp,
                                    reactionBubbleData = reaction,
                                    bgColor = bg,
                                    imageData = imageData,
                                    networkState = ImageNetworkState.TO_BE_DOWNLOADED,
                                    objectKey = mediaContent.key,
                                    localMediaType = LocalMediaType.IMAGE,
                                    autoDownloadEnabled = ChatSdkConfig.isImageFlowAutoDownloadEnabled(),
                                    mediaMetaData = null,
                                    borderColor = borderColor,
                                    messageTimeText = timeStampDisplayEnabled && !isChatV2,
                                    showBlueTicksOfTimestampRow = blueTickConfig
                                )
                                return MessageSectionItem(questionBubbleData)
                            }
                            is VideoMessageData -> {
                                val viewType = view.type
                                val internalMessageId = messageBody.internalMessageId
                                val labelTexts = labels.map { label ->
                                    label.color = textColor
                                    ZiaLabelText(null, label)
                                }
                                val buttons = dataMessage.view?.content?.buttons?.mapNotNullTo(ArrayList<ButtonData>()) { it.buttonData }
                                val mediaMetaData = MediaMetaData(duration = mediaContent.videoAttributes?.duration)
                                val imageData = ImageData(
                                    url = mediaContent.url ?: "",
                                    imageHeight = mediaContent.height,
                                    imageWidth = mediaContent.width,
                                    objectKey = mediaContent.key
                                )
                                val questionBubbleData = ZiaImageChatBubbleData(
                                    labels = labelTexts,
                                    buttons = buttons,
                                    options = childOptions,
                                    ttl = ttlValue,
                                    viewType = viewType,
                                    messageId = messageId,
                                    internalMessageId = internalMessageId,
                                    ownerData = ownerData,
                                    time = time,
                                    timestamp = timestamp,
                                    reactionBubbleData = reaction,
                                    bgColor = bg,
                                    imageData = imageData,
                                    networkState = ImageNetworkState.TO_BE_DOWNLOADED,
                                    objectKey = mediaContent.key,
                                    localMediaType = LocalMediaType.VIDEO,
                                    autoDownloadEnabled = ChatSdkConfig.isImageFlowAutoDownloadEnabled(),
                                    mediaMetaData = mediaMetaData,
                                    borderColor = borderColor,
                                    messageTimeText = timeStampDisplayEnabled && !isChatV2,
                                    showBlueTicksOfTimestampRow = blueTickConfig
                                )
                                return MessageSectionItem(questionBubbleData)
                            }
                        }
                    }
                }

                is LocationMessageData -> {
                    // The location preview takes only the url, with no size or object key.
                    val imageData = ImageData(dataMessage.url ?: "")
                    val isImageFlowAutoDownloadEnabled = ChatSdkConfig.isImageFlowAutoDownloadEnabled()
                    val textData = TextData(dataMessage.content, textColor, isMarkdown = 1, markdownVersion = 2)
                    val isSliceable = (dataMessage.content ?: "").length <= 512
                    if (isChatV2) {
                        ownerData.apply {
                            ownerName = TextData(messageBody.senderInfo?.senderName, if (isUser) ChatColors.getOutgoingUsernameColor() else ChatColors.getIncomingUsernameColor())
                            ownerPicture = ownerData.ownerPicture
                        }
                    }
                    val bottomContainer = messageBody.bottomContainer
                    val bottomContainerData = if (bottomContainer == null) {
                        null
                    } else {
                        val buttonData: ButtonData? = bottomContainer.buttonData
                        buttonData?.apply {
                            type = type ?: "solid"
                            size = size ?: "medium"
                        }
                        BubbleBottomContainerData(buttonData)
                    }
                    val locationBubbleData =
                        ImageBubbleData(
                            data = imageData,
                            networkState = ImageNetworkState.LOCATION,
                            autoDownloadEnabled = isImageFlowAutoDownloadEnabled,
                            textData = textData,
                            linkTextColor = linkColor,
                            isSliceable = isSliceable,
                            messageId = messageId,
                            internalMessageId = messageBody.internalMessageId,
                            time = time,
                            timeStamp = timestamp,
                            ownerData = ownerData,
                            replyBubbleData = replyData,
                            deliveryStatus = status,
                            deliveryStatusColor = color,
                            reactionBubbleData = reaction,
                            mediaMetaData = null,
                            isRead = isRead,
                            latitude = dataMessage.latitude,
                            longitude = dataMessage.longitude,
                            bottomContainerData = bottomContainerData,
                            bgColor = bg,
                            localMediaType = LocalMediaType.IMAGE,
                            borderColor = borderColor,
                            messageTimeText = timeStampDisplayEnabled && !isChatV2,
                            showBlueTicksOfTimestampRow = blueTickConfig,
                            isChatV2 = isChatV2,
                            headerText = if (isChatV2) messageBody.senderInfo?.headerText else null
                        )
                    return MessageSectionItem(locationBubbleData)
                }

                is SnippetMessageResponse -> {
                    // When ChatSnippetHelper rejects the items, a placeholder text bubble is shown
                    // instead. That bubble has no bottom container, left icon, popup or header
                    // text.
                    if (!ChatSnippetHelper.areSnippetsSupported(dataMessage.items)) {
                        val unsupportedColor = ChatColors.getOwnerUnsupportedMessageColor(ownerType)
                        val text = ChatSdk.applicationContext?.resources?.getString(R.string.chat_sdk_un_supported_message_text) ?: ""
                        val textData = TextData(text, unsupportedColor, isMarkdown = 1, markdownVersion = 2)
                        val textBubbleData =
                            TextBubbleData(
                                data = textData,
                                linkTextColor = linkColor,
                                shouldSlice = true,
                                messageId = messageId,
                                internalMessageId = messageBody.internalMessageId,
                                time = time,
                                timestamp = timestamp,
                                ownerData = ownerData,
                                repliedBubbleData = replyData,
                                deliveryStatus = status,
                                deliveryStatusColor = color,
                                iconData = IconData("E880", color = unsupportedColor),
                                reactionBubbleData = reaction,
                                isRead = isRead,
                                bgColor = bg,
                                borderColor = borderColor,
                                messageTimeText = timeStampDisplayEnabled && !isChatV2,
                                showBlueTicksOfTimestampRow = blueTickConfig,
                                isChatV2 = isChatV2
                            )
                        return MessageSectionItem(textBubbleData)
                    }
                    // The repository receives the full owner data, name and picture included. The
                    // snippet item below gets its own nameless OwnerData.
                    chatRepo.addSnippetOwnerData(dataMessage.items, ownerData)
                    val snippetOwnerData = OwnerData(ownerType, clientId, senderId, messageBody.senderInfo?.senderInfoId, ownerName = null)
                    val snippetMessageData = SnippetMessageData(
                        messageId = messageId,
                        internalMessageId = messageBody.internalMessageId,
                        ownerData = snippetOwnerData,
                        timestamp = timestamp,
                        isRead = isRead
                    )
                    val items: List<SnippetResponseData>? = dataMessage.items
                    // Snippet width is offset by the sender's picture width, converted to pixels
                    val pictureWidth = ownerData.ownerPicture?.width?.let { dpToPX(it) } ?: 0
                    // With no sender picture, or no picture width, the offset is 0.
                    val rvItems = ChatSnippetHelper.convertToRvData(items, messageBody.internalMessageId, isUser, pictureWidth)
                    return MessageSectionItem(snippetMessageData, rvItems)
                }

                is InteractiveJourneyMessageResponse -> {
                    val dynamicNodeContent = dataMessage.dynamicNodeContent
                    val header = dynamicNodeContent?.header
                    // Without a header the journey returns null, and the message is not logged.
                    if (header != null) {
                        val headerItems = ChatSnippetHelper.convertToRvData(listOf(header), messageBody.internalMessageId)
                        // A missing item list gives an empty body rather than null.
                        val items = dynamicNodeContent?.items
                        val bodyList = ArrayList<ChatSnippetResponseData>()
                        if (items != null) {
                            bodyList.addAll(items)
                        }
                        val bodyItems = ChatSnippetHelper.convertToRvData(bodyList, messageBody.internalMessageId)
                        val internalMessageId = messageBody.internalMessageId
                        if (isChatV2) {
                            // The v2 name applies here without touching the picture.
                            ownerData.ownerName = TextData(messageBody.senderInfo?.senderName, if (isUser) ChatColors.getOutgoingUsernameColor() else ChatColors.getIncomingUsernameColor())
                        }
                        val iconData = IconData("E880")
                        // A null readOnly counts as editable; only an explicit true disables the
                        // options.
                        val isEnabled = messageBody.readOnly != true
                        val childType = ZiaGenericInteractiveChildType("generic")
                        val childContent = ZiaInteractiveChildContent(emptyList<ZiaLabelText>(), bodyItems)
                        // The whole body is wrapped in one generic child with id -1 and an empty
                        // value id.
                        val children = listOf(ZiaInteractiveChildData(childType, -1L, "", childContent, null))
                        val options = ZiaInteractiveChildOptions(isEnabled, children)
                        // Null when the header converts to no rows. Journey bubbles never show
                        // blue ticks, whatever the config says.
                        val headerSnippet: UniversalRvData? = headerItems.getSafely(0)
                        val bubbleConfig = BaseChatSnippetBubbleConfig(header.bubbleConfig?.spacingConfig, header.bubbleConfig?.border)
                        // Journey Message
                        val journeyMessageData = JourneyMessageBubbleData(
                            repliedBubbleData = replyData,
                            options = options,
                            ttl = 0L,
                            iconData = iconData,
                            reactionBubbleData = reaction,
                            bgColor = bg,
                            messageTimeText = timeStampDisplayEnabled && !isChatV2,
                            showBlueTicksOfTimestampRow = false,
                            isChatV2 = isChatV2,
                            messageId = messageId,
                            internalMessageId = internalMessageId,
                            ownerData = ownerData,
                            time = time,
                            timestamp = timestamp,
                            isRead = isRead,
                            layoutConfigData = LayoutConfigData(),
                            bubbleConfig = bubbleConfig,
                            pageId = dynamicNodeContent?.pageId,
                            journeyId = dynamicNodeContent?.journeyId,
                            journeyVariableId = dynamicNodeContent?.journeyVariableId,
                            chatSessionId = messageBody.chatSessionId,
                            headerSnippet = headerSnippet
                        )
                        return MessageSectionItem(journeyMessageData)
                    }
                    return null
                }

                is ChatSnippetResponseData -> {
                    val rvItems = ChatSnippetHelper.convertToRvData(listOf(dataMessage), messageBody.internalMessageId)
                    // A snippet response that converts to no rows returns null, and the message is
                    // not logged.
                    if (rvItems.isNotEmpty()) {
                        val internalMessageId = messageBody.internalMessageId
                        // The time label always uses the outgoing time colour, whichever side sent
                        // the message. It replaces the shared time text for this bubble.
                        val timeText = TextData(
                            createReadableTimeString(timestamp),
                            ChatSdkConfig.colorConfig?.messaging?.outgoingMessage?.timeLabelColor,
                            isMarkdown = 1,
                            markdownVersion = 2
                        )
                        if (isChatV2) {
                            ownerData.ownerName = TextData(messageBody.senderInfo?.senderName, if (isUser) ChatColors.getOutgoingUsernameColor() else ChatColors.getIncomingUsernameColor())
                        }
                        val bubbleConfig = BaseChatSnippetBubbleConfig(dataMessage.bubbleConfig?.spacingConfig, dataMessage.bubbleConfig?.border)
                        val journeyResponseData = JourneyResponseMessageBubbleData(
                            repliedBubbleData = replyData,
                            bgColor = bg,
                            messageTimeText = timeStampDisplayEnabled && !isChatV2,
                            showBlueTicksOfTimestampRow = blueTickConfig,
                            isChatV2 = isChatV2,
                            messageId = messageId,
                            internalMessageId = internalMessageId,
                            ownerData = ownerData,
                            time = timeText,
                            timestamp = timestamp,
                            isRead = isRead,
                            items = rvItems,
                            bubbleConfig = bubbleConfig,
                            chatSessionId = messageBody.chatSessionId
                        )
                        return MessageSectionItem(journeyResponseData)
                    }
                    return null
                }

                is DataMessageResponse -> {
                    // Data messages always produce an item. Without builderData, the journey,
                    // variable and page ids are null.
                    val builderData = dataMessage.builderData
                    val internalMessageId = messageBody.internalMessageId
                    if (isChatV2) {
                        ownerData.ownerName = TextData(messageBody.senderInfo?.senderName, if (isUser) ChatColors.getOutgoingUsernameColor() else ChatColors.getIncomingUsernameColor())
                    }
                    // Uses the outgoing time colour for both sides, like the snippet response.
                    val timeText = TextData(
                        createReadableTimeString(timestamp),
                        ChatSdkConfig.colorConfig?.messaging?.outgoingMessage?.timeLabelColor,
                        isMarkdown = 1,
                        markdownVersion = 2
                    )
                    val dataMessageContent = DataMessageBubbleContent(
                        messageId = messageId,
                        internalMessageId = internalMessageId,
                        ownerData = ownerData,
                        time = timeText,
                        timestamp = timestamp,
                        journeyId = builderData?.journeyId,
                        journeyVariableId = builderData?.journeyVariableId,
                        pageId = builderData?.pageId
                    )
                    return MessageSectionItem(dataMessageContent)
                }
            }

            // Reached only when every identity field is present but no branch returned. That
            // covers an unlisted content type, a card without header or segments, and a question
            // without view, ttl or labels. It also covers a card or question whose media is
            // neither image nor video. Null fields are logged as the text "null".
            ZChatSDKLogger.trackJumboLogs(
                "COULD_NOT_DECODE_MESSAGE",
                hashMapOf(
                    "type" to messageBody.contentType.toString(),
                    "version" to messageBody.content?.version.toString(),
                    "messageID" to messageBody.messageId.toString(),
                    "internal_message_id" to messageBody.internalMessageId.toString()
                )
            )
        }

        // Messages missing sender client id, sender id, message id or timestamp return null
        // without any log. Journey messages without a header and snippet responses that convert to
        // no rows also return null unlogged.
        return null
    }

}
