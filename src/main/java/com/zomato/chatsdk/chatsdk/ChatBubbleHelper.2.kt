package com.zomato.chatsdk.chatsdk

import com.zomato.chatsdk.chatcorekit.network.request.SupportedContentTypes
import com.zomato.chatsdk.chatcorekit.utils.deserializeStringifiedClass
import com.zomato.chatsdk.chatuikit.chatwindow.MessageSectionItem
import com.zomato.chatsdk.chatuikit.data.AttachmentBubbleData
import com.zomato.chatsdk.chatuikit.data.AudioBubbleData
import com.zomato.chatsdk.chatuikit.data.BaseChatSnippetBubbleConfig
import com.zomato.chatsdk.chatuikit.data.ChatCollectionData
import com.zomato.chatsdk.chatuikit.data.DocBubbleData
import com.zomato.chatsdk.chatuikit.data.ImageBubbleData
import com.zomato.chatsdk.chatuikit.data.ImageNetworkState
import com.zomato.chatsdk.chatuikit.data.JourneyResponseMessageBubbleData
import com.zomato.chatsdk.chatuikit.data.LocalMediaType
import com.zomato.chatsdk.chatuikit.data.OwnerData
import com.zomato.chatsdk.chatuikit.data.OwnerType
import com.zomato.chatsdk.chatuikit.data.ReplyData
import com.zomato.chatsdk.chatuikit.data.TextBubbleData
import com.zomato.chatsdk.chatuikit.data.ZiaBaseMetaData
import com.zomato.chatsdk.chatuikit.helpers.createReadableTimeString
import com.zomato.chatsdk.chatuikit.helpers.DeliveryStatus
import com.zomato.chatsdk.repositories.ChatSDKMainActivityRepo
import com.zomato.chatsdk.repositories.data.EmailMessagesQueueData
import com.zomato.chatsdk.repositories.data.FailedMessageEntity
import com.zomato.chatsdk.repositories.data.JourneyResponseMessageQueueData
import com.zomato.chatsdk.repositories.data.LocationMessageQueueData
import com.zomato.chatsdk.repositories.data.MediaMessageQueueData
import com.zomato.chatsdk.repositories.data.ReplyMessageData
import com.zomato.chatsdk.repositories.data.SendingMessageClientData
import com.zomato.chatsdk.repositories.data.TextMessageQueueData
import com.zomato.chatsdk.repositories.data.ZiaMessageQueueData
import com.zomato.ui.atomiclib.data.ColorData
import com.zomato.ui.atomiclib.data.IconData
import com.zomato.ui.atomiclib.data.image.ImageData
import com.zomato.ui.atomiclib.data.text.TextData
import com.zomato.ui.atomiclib.utils.rv.data.UniversalRvData

/**
 * Builds bubble data for locally stored failed messages, using chatRepo to look up the section
 * each bubble belongs to.
 */
class ChatBubbleHelper(
    val chatRepo: ChatSDKMainActivityRepo,
) {
    /**
     * Turns stored failed outgoing messages into chat bubbles. Each entry is dispatched on
     * messageType, and its payload is deserialised from the message string into the matching queue
     * data class. Returns the number of bubbles placed in a section, paired with the list from
     * buildChatItems.
     */
    fun addFailedMessageItems(
        items: List<FailedMessageEntity>?,
    ): Pair<Int, List<UniversalRvData>> {
        // This counts only entries that produced a bubble and were placed in a section, not every
        // entry.
        var itemCount = 0
        // A null list gives no iterations, so the count is 0.
        items?.forEach { item ->
            val replyMessageClientInfo = item.replyMessage?.let {
                // Deserialisation can yield null. The reply block below then produces no
                // ReplyData.
                deserializeStringifiedClass(
                    it, ReplyMessageData::class.java
                )
            }
            val sendingMessageClientInfoData =
                item.sendingMessageClientInfo?.let {
                    // A null result here leaves username, and with it usernameData, null.
                    deserializeStringifiedClass(
                        it, SendingMessageClientData::class.java
                    )
                }

            val username = sendingMessageClientInfoData?.ownerName
            // A username is shown only if it is non-blank. Even then it is attached only in the
            // chat_v2 template, through the usernameData arguments below.
            val usernameData = if (!username.isNullOrBlank()) {
                TextData(
                    text = sendingMessageClientInfoData?.ownerName,
                    colorData = ChatColors.outgoingUsernameColor
                )
            } else null

            // A reply preview is built only when internalMessageId, ownerClientId, ownerId and
            // ownerName are all present. If any one is missing, the bubble gets no reply data at
            // all.
            val replyInfo: ReplyData? = replyMessageClientInfo?.run {
                // isCurrentUser sets the owner type and the accent and secondary colours. The
                // name, icon, text and background colours always use the outgoing variant (true).
                val isCurrentUser = ChatMediaUtils.isCurrentUser(
                    ownerClientId = ownerClientId, ownerId = ownerId
                )
                val replyInternalMessageId = internalMessageId
                val replyOwnerClientId = ownerClientId
                val replyOwnerId = ownerId
                val replyOwnerName = ownerName
                if (replyInternalMessageId != null && replyOwnerClientId != null && replyOwnerId != null && replyOwnerName != null) {
                    ReplyData(
                        replyInternalMessageId,
                        OwnerData(
                            ownerType = if (isCurrentUser) OwnerType.SENDER else OwnerType.RECEIVER,
                            ownerClientId = replyOwnerClientId.toInt(),
                            ownerId = replyOwnerId,
                            ownerName = TextData(
                                text = replyOwnerName,
                                colorData = ChatColors.getReplyOwnerNameColor(true)
                            ),
                        ),
                        leftIconCode?.let {
                            // The reply icon takes leftIconCode as its code and the outgoing
                            // reply-text colour.
                            IconData(it, null, null, ChatColors.getReplyTextColor(true))
                        },
                        TextData(
                            text, ChatColors.getReplyTextColor(true),
                            null, null, null, null, null, null, null, null, null, null, null,
                            1, 2
                        ),
                        thumbImage?.let { ImageData(it) },
                        ChatColors.getReplyBgColor(true),
                        ChatColors.getReplyOwnerAccentColor(isCurrentUser),
                        ChatColors.getReplyOwnerSecondaryColor(isCurrentUser)
                    )
                } else null
            }

            // Every entry in this list is rendered with FAILED status, so the check colour is
            // always the failed colour.
            val sendingMessage =
                DeliveryStatus.FAILED // Any message that is a part of this list, is considered to be a failed message
            val checkBackgroundColor =
                ChatColors.getDeliveryStatusColor(sendingMessage)

            // Failed entries are always messages this client tried to send, so every bubble uses
            // the outgoing palette.
            val bubbleBgColor: ColorData? = ChatColors.outgoingBgColor
            val borderColor: ColorData? = ChatColors.outgoingBorderColor
            val timeTextColor: ColorData?
            val linkListAndSpanTextColor: ColorData?

            linkListAndSpanTextColor = ChatColors.outgoingLinkAttributesColor
            timeTextColor = ChatColors.outgoingTextColor

            // Comparing with != false means a missing chatWindowConfig or an unset flag leaves
            // blue ticks enabled. Only an explicit false turns them off.
            val blueTickEnabled = ChatSdkConfig.chatWindowConfig?.blueTickDisplayEnabled != false
            // The timestamp flag follows the same rule, enabled unless explicitly false. Every
            // bubble below also hides the timestamp in the chat_v2 template, whatever this flag
            // says.
            val timeStampEnabled = ChatSdkConfig.chatWindowConfig?.timestampDisplayEnabled != false
            // This is true only on an exact match of templateType. A null config or any other
            // value gives false.
            val isBizProMode = ChatSdkConfig.chatWindowConfig?.templateType == "chat_v2"

            // Unknown message types give null, so no bubble is counted for them.
            val chatItem: ChatCollectionData? = when (item.messageType) {
                "text_message" -> {

                    val messageInsertionRequest =
                        deserializeStringifiedClass(
                            classOfReturn = TextMessageQueueData::class.java,
                            jsonString = item.message
                        )
                    // The parent message id becomes the section id. It is null when the request
                    // fails to deserialise.
                    val sectionId = messageInsertionRequest?.associatedParentMessageId

                    // This runs for every failed text message before the bubble is built, even
                    // when deserialisation gave null and sectionId is therefore null.
                    clearBottomContainer(sectionId)

                    val text = messageInsertionRequest?.text
                    val textData = TextData(
                        text, linkListAndSpanTextColor,
                        null, null, null, null, null, null, null, null, null, null, null,
                        1, 2
                    )
                    // The threshold is 512 characters. A 512-character text is short and a
                    // 513-character text is long. A null request or null text counts as length 0,
                    // so it is short.
                    val isLongText = (messageInsertionRequest?.text?.length ?: 0) > 512
                    TextBubbleData(
                        textData = textData,
                        longTextColor = timeTextColor,
                        isShortText = isLongText.not(),
                        internalMessageId = item.messageId,
                        suggestions = null,
                        timeTextData = TextData(
                            item.timestamp.createReadableTimeString(),
                            ChatSdkConfig.colorConfig?.messaging?.outgoingMessage?.timeLabelColor,
                            null, null, null, null, null, null, null, null, null, null, null,
                            1, 2
                        ),
                        timestamp = item.timestamp,
                        ownerData = OwnerData(
                            ownerType = OwnerType.SENDER,
                            ownerClientId = item.clientId,
                            ownerId = item.userId,
                            ownerName = TextData(item.clientName),
                            ownerImage = if(isBizProMode && item.clientImage!= null) ImageData(item.clientImage) else null,
                        ),
                        replyData = replyInfo,
                        deliveryStatus = sendingMessage,
                        checkColor = checkBackgroundColor,
                        bottomActionItems = null,
                        leftIconData = if (ChatSdkConfig.messageInfoConfig?.shouldHideLeftIcon == true) null else IconData(
                            "E880"
                        ),
                        containerBgColor = bubbleBgColor,
                        borderColor = borderColor,
                        isTimeStampRequired = timeStampEnabled && !isBizProMode,
                        blueTickToBeShown = blueTickEnabled,
                        isPartnerChatV2Template = isBizProMode,
                        usernameData = if (isBizProMode) usernameData else null
                    )
                }

                "media_message" -> {

                    val messageInsertionRequest =
                        deserializeStringifiedClass(
                            classOfReturn = MediaMessageQueueData::class.java,
                            jsonString = item.message
                        )

                    val type = messageInsertionRequest?.contentType

                    // Each media branch requires a non-null request and an exact contentType
                    // match. Any other content type yields null for this entry.
                    if (messageInsertionRequest != null && type == SupportedContentTypes.IMAGE.value) {

                        val mediaMetaData = messageInsertionRequest.metadata
                        val uri = messageInsertionRequest.mediaUri
                        val imageData = if (uri != null) {
                            ImageData(
                                imageUrl = uri,
                                width = mediaMetaData?.width ?: 0,
                                height = mediaMetaData?.height ?: 0,
                                localMediaId = messageInsertionRequest.key,
                            )
                        } else return@forEach

                        // A failed image is marked as still to be uploaded, not as loaded.
                        val imageLocalState =
                            ImageNetworkState.TO_BE_UPLOADED

                        val textData = TextData(
                            messageInsertionRequest.caption, linkListAndSpanTextColor,
                            null, null, null, null, null, null, null, null, null, null, null,
                            1, 2
                        )
                        val uiData = ImageBubbleData(
                            type = imageData,
                            imageNetworkState = imageLocalState,
                            imageCaptionData = textData,
                            bubbleBgColor = timeTextColor,
                            isShortText = (messageInsertionRequest.caption
                                ?: "").length <= 512,
                            internalMessageId = item.messageId,
                            timeData = TextData(
                                item.timestamp.createReadableTimeString(),
                                ChatSdkConfig.colorConfig?.messaging?.outgoingMessage?.timeLabelColor,
                                null, null, null, null, null, null, null, null, null, null, null,
                                1, 2
                            ),
                            timestamp = item.timestamp,
                            ownerData = OwnerData(
                                ownerType = if (messageInsertionRequest.key2 == null) OwnerType.SENDER else OwnerType.ZIA_SENDER,
                                ownerClientId = item.clientId,
                                ownerId = item.userId,
                                ownerName = TextData(item.clientName),
                                ownerImage = if(isBizProMode && item.clientImage!= null) ImageData(item.clientImage) else null,
                            ),
                            replyData = replyInfo,
                            deliveryStatus = sendingMessage,
                            checkColor = checkBackgroundColor,
                            mediaMetadata = mediaMetaData,
                            ziaBaseMetaData = if (messageInsertionRequest.key2.isNullOrEmpty()) null else ZiaBaseMetaData(
                                0L, messageInsertionRequest.key2, false, ""
                            ),
                            leftIconData = IconData("E880"),
                            borderColor = bubbleBgColor,
                            localResourceId = messageInsertionRequest.key,
                            localMediaType = LocalMediaType.IMAGE,
                            outgoingTextColor = borderColor,
                            isTimeStampRequired = timeStampEnabled && !isBizProMode,
                            blueTickToBeShown = blueTickEnabled,
                            isPartnerChatV2Template = isBizProMode,
                            usernameData = if (isBizProMode) usernameData else null
                        )
                        uiData
                    } else if (messageInsertionRequest != null && type == SupportedContentTypes.VIDEO.value) {
                        val mediaMetaData = messageInsertionRequest.metadata
                        // Unlike the image branch, a missing URI here does not skip the entry. The
                        // bubble is built with an empty URI.
                        val uri =
                            messageInsertionRequest.mediaUri ?: ""
                        val imageData = ImageData(
                            imageUrl = uri,
                            width = mediaMetaData?.width ?: 0,
                            height = mediaMetaData?.height ?: 0,
                            localMediaId = messageInsertionRequest.key,
                        )
                        val imageLocalState =
                            ImageNetworkState.TO_BE_UPLOADED


                        val textData = TextData(
                            messageInsertionRequest.caption, linkListAndSpanTextColor,
                            null, null, null, null, null, null, null, null, null, null, null,
                            1, 2
                        )
                        val uiData = ImageBubbleData(
                            type = imageData,
                            imageNetworkState = imageLocalState,
                            imageCaptionData = textData,
                            bubbleBgColor = timeTextColor,
                            isShortText = (messageInsertionRequest.caption
                                ?: "").length <= 512,
                            internalMessageId = item.messageId,
                            timeData = TextData(
                                item.timestamp.createReadableTimeString(),
                                ChatSdkConfig.colorConfig?.messaging?.outgoingMessage?.timeLabelColor,
                                null, null, null, null, null, null, null, null, null, null, null,
                                1, 2
                            ),
                            timestamp = item.timestamp,
                            ownerData = OwnerData(
                                ownerType = if (messageInsertionRequest.key2 == null) OwnerType.SENDER else OwnerType.ZIA_SENDER,
                                ownerClientId = item.clientId,
                                ownerId = item.userId,
                                ownerName = TextData(item.clientName),
                                ownerImage = if(isBizProMode && item.clientImage!= null) ImageData(item.clientImage) else null,
                            ),
                            replyData = replyInfo,
                            deliveryStatus = sendingMessage,
                            checkColor = checkBackgroundColor,
                            mediaMetadata = mediaMetaData,
                            ziaBaseMetaData = if (messageInsertionRequest.key2.isNullOrEmpty()) null else ZiaBaseMetaData(
                                0L, messageInsertionRequest.key2, false, ""
                            ),
                            leftIconData = IconData("E880"),
                            borderColor = bubbleBgColor,
                            localResourceId = messageInsertionRequest.key,
                            localMediaType = LocalMediaType.VIDEO,
                            isPlayable = messageInsertionRequest.processed ?: true,
                            outgoingTextColor = borderColor,
                            isTimeStampRequired = timeStampEnabled && !isBizProMode,
                            blueTickToBeShown = blueTickEnabled,
                            isPartnerChatV2Template = isBizProMode,
                            usernameData = if (isBizProMode) usernameData else null
                        )
                        uiData
                    } else if (messageInsertionRequest != null && type == SupportedContentTypes.AUDIO.value) {

                        val mediaMetaData = messageInsertionRequest.metadata
                        // Audio also falls back to an empty URI rather than being skipped.
                        val uri =
                            messageInsertionRequest.mediaUri ?: ""

                        val textData = TextData(
                            messageInsertionRequest.caption, linkListAndSpanTextColor,
                            null, null, null, null, null, null, null, null, null, null, null,
                            1, 2
                        )
                        val uiData = AudioBubbleData(
                            bubbleBgColor = timeTextColor,
                            metaData = mediaMetaData,
                            uri = uri,
                            textData = textData,
                            isShortText = (messageInsertionRequest.caption
                                ?: "").length <= 512,
                            timeData = TextData(
                                item.timestamp.createReadableTimeString(),
                                ChatSdkConfig.colorConfig?.messaging?.outgoingMessage?.timeLabelColor,
                                null, null, null, null, null, null, null, null, null, null, null,
                                1, 2
                            ),
                            timestamp = item.timestamp,
                            leftIconData = IconData("E880"),
                            replyData = replyInfo,
                            deliveryStatus = sendingMessage,
                            checkColor = checkBackgroundColor,
                            internalMessageId = item.messageId,
                            ownerData = OwnerData(
                                ownerType = if (messageInsertionRequest.key2 == null) OwnerType.SENDER else OwnerType.ZIA_SENDER,
                                ownerClientId = item.clientId,
                                ownerId = item.userId,
                                ownerName = TextData(item.clientName),
                                ownerImage = if(isBizProMode && item.clientImage!= null) ImageData(item.clientImage) else null,
                            ),
                            ziaBaseMetaData = if (messageInsertionRequest.key2.isNullOrEmpty()) null else ZiaBaseMetaData(
                                0L, messageInsertionRequest.key2, false, ""
                            ),
                            borderColor = bubbleBgColor,
                            controlsColor = ChatColors.outgoingControlsColor,
                            outgoingTextColor = borderColor,
                            isTimeStampRequired = timeStampEnabled && !isBizProMode,
                            blueTickToBeShown = blueTickEnabled,
                            isPartnerChatV2Template = isBizProMode,
                            usernameData = if (isBizProMode) usernameData else null
                        )
                        uiData
                    } else if (messageInsertionRequest != null && type == SupportedContentTypes.PDF.value) {

                        val mediaMetaData = messageInsertionRequest.metadata
                        // PDF also falls back to an empty URI. displayTextData reads display_name
                        // from the same metadata and is null when that metadata is missing.
                        val uri =
                            messageInsertionRequest.mediaUri ?: ""

                        val textData = TextData(
                            messageInsertionRequest.caption, linkListAndSpanTextColor,
                            null, null, null, null, null, null, null, null, null, null, null,
                            1, 2
                        )
                        val uiData = DocBubbleData(
                            bubbleBgColor = timeTextColor,
                            uri = uri,
                            textData = textData,
                            isShortText = (messageInsertionRequest.caption
                                ?: "").length <= 512,
                            timeData = TextData(
                                item.timestamp.createReadableTimeString(),
                                ChatSdkConfig.colorConfig?.messaging?.outgoingMessage?.timeLabelColor,
                                null, null, null, null, null, null, null, null, null, null, null,
                                1, 2
                            ),
                            timestamp = item.timestamp,
                            leftIconData = IconData("E880"),
                            replyData = replyInfo,
                            deliveryStatus = sendingMessage,
                            checkColor = checkBackgroundColor,
                            internalMessageId = item.messageId,
                            ownerData = OwnerData(
                                ownerType = if (messageInsertionRequest.key2 == null) OwnerType.SENDER else OwnerType.ZIA_SENDER,
                                ownerClientId = item.clientId,
                                ownerId = item.userId,
                                ownerName = TextData(item.clientName),
                                ownerImage = if(isBizProMode && item.clientImage!= null) ImageData(item.clientImage) else null,
                            ),
                            ziaBaseMetaData = if (messageInsertionRequest.key2.isNullOrEmpty()) null else ZiaBaseMetaData(
                                0L, messageInsertionRequest.key2, false, ""
                            ),
                            borderColor = bubbleBgColor,
                            outgoingTextColor = borderColor,
                            isTimeStampRequired = timeStampEnabled && !isBizProMode,
                            blueTickToBeShown = blueTickEnabled,
                            isPartnerChatV2Template = isBizProMode,
                            usernameData = if (isBizProMode) usernameData else null,
                            localResourceId =  messageInsertionRequest.key,
                            metadata = mediaMetaData,
                            bubbleImage =  ChatSdkConfig.pdfConfig.bubbleImage,
                            displayTextData = TextData(messageInsertionRequest.metadata?.display_name),
                        )
                        uiData
                    } else null

                }

                "zia_message" -> {
                    // Even if this deserialises to null, a bubble is still built, with null text,
                    // a ttl of 0, a null key2 and not primary.
                    val messageInsertionRequest =
                        deserializeStringifiedClass(
                            classOfReturn = ZiaMessageQueueData::class.java,
                            jsonString = item.message
                        )

                    // Only an entry that says it is primary hides interactive options. A null
                    // request or a null flag counts as not primary.
                    if (messageInsertionRequest?.isPrimaryMessage == true) {
                        hideInteractiveOptions(messageInsertionRequest.key2)
                    }

                    val text = messageInsertionRequest?.text
                    val textData = TextData(
                        text, linkListAndSpanTextColor,
                        null, null, null, null, null, null, null, null, null, null, null,
                        1, 2
                    )
                    val isLongText = (messageInsertionRequest?.text?.length ?: 0) > 512
                    val uiData = TextBubbleData(
                        textData = textData,
                        longTextColor = timeTextColor,
                        isShortText = isLongText.not(),
                        internalMessageId = item.messageId,
                        suggestions = null,
                        timeTextData = TextData(
                            item.timestamp.createReadableTimeString(),
                            ChatSdkConfig.colorConfig?.messaging?.outgoingMessage?.timeLabelColor,
                            null, null, null, null, null, null, null, null, null, null, null,
                            1, 2
                        ),
                        timestamp = item.timestamp,
                        ownerData = OwnerData(
                            ownerType = OwnerType.ZIA_SENDER,
                            ownerClientId = item.clientId,
                            ownerId = item.userId,
                            ownerName = null,
                        ),
                        replyData = replyInfo,
                        deliveryStatus = sendingMessage,
                        checkColor = checkBackgroundColor,
                        bottomActionItems = null,
                        ziaBaseMetaData = ZiaBaseMetaData(
                            messageInsertionRequest?.ttl
                                ?: 0L,
                            messageInsertionRequest?.key2,
                            messageInsertionRequest?.isPrimaryMessage
                                ?: false,
                            messageInsertionRequest?.ziaOptionData
                        ),
                        leftIconData = IconData("E880"),
                        containerBgColor = bubbleBgColor,
                        borderColor = borderColor,
                        isTimeStampRequired = timeStampEnabled && !isBizProMode,
                        blueTickToBeShown = blueTickEnabled
                    )
                    uiData

                }

                "journey_response_message" -> {
                    val messageInsertionRequest =
                        deserializeStringifiedClass(
                            classOfReturn = JourneyResponseMessageQueueData::class.java,
                            jsonString = item.message
                        )

                    // As in the media branches, a null key2 means SENDER and any other value means
                    // ZIA_SENDER.
                    val ownerType =
                        if (messageInsertionRequest?.key2 == null) OwnerType.SENDER else OwnerType.ZIA_SENDER

                    val formData = messageInsertionRequest?.formData

                    // At most one snippet source is passed, the form data itself, wrapped in a
                    // mutable list.
                    val snippetsList = formData?.let { mutableListOf(it) }

                    val uiDataList =
                        SnippetMapper.createSnippetItems(
                            rawData = snippetsList
                        )

                    // If formData is null, snippetsList is null. When createSnippetItems then
                    // yields nothing, the entry is dropped and not counted.
                    if (uiDataList.isEmpty()) return@forEach
                    val chatSnippetBottomContainerItems = null
                    val uiData = JourneyResponseMessageBubbleData(
                        timeData = TextData(
                            item.timestamp.createReadableTimeString(),
                            ChatSdkConfig.colorConfig?.messaging?.outgoingMessage?.timeLabelColor,
                            null, null, null, null, null, null, null, null, null, null, null,
                            1, 2
                        ),
                        timestamp = item.timestamp,
                        ownerData = OwnerData(
                            ownerType = ownerType,
                            ownerClientId = item.clientId,
                            ownerId = item.userId,
                            ownerName = TextData(item.clientName),
                            ownerImage = if(isBizProMode && item.clientImage!= null) ImageData(item.clientImage) else null,
                        ),
                        replyData = replyInfo,
                        deliveryStatus = sendingMessage,
                        checkColor = checkBackgroundColor,
                        ziaBaseMetaData = ZiaBaseMetaData(
                            0L, messageInsertionRequest?.key2, false, ""
                        ),
                        leftIconData = IconData("E880"),
                        itemsList = uiDataList,
                        formData = formData,
                        apiCallActionData = messageInsertionRequest?.apiCallActionData,
                        validationArgs = messageInsertionRequest?.payloadArgs,
                        internalMessageId = item.messageId,
                        chatSnippetBottomContainerItems = chatSnippetBottomContainerItems,
                        config = BaseChatSnippetBubbleConfig(
                            computedSpacingConfig = formData?.bubbleConfig?.spacingConfig,
                            computedBorder = formData?.bubbleConfig?.border
                        ),
                        isTimeStampRequired = timeStampEnabled && !isBizProMode,
                        blueTickToBeShown = blueTickEnabled,
                        isPartnerChatV2Template = isBizProMode
                    )
                    uiData
                }

                "email_message" -> {

                    val messageInsertionRequest =
                        deserializeStringifiedClass(
                            classOfReturn = EmailMessagesQueueData::class.java,
                            jsonString = item.message
                        )

                    val mediaList =
                        toGenericMediaList(messageInsertionRequest)

                    // Metadata is attached only for a non-empty key2. A missing ttl defaults to 0.
                    val ziaBaseMetaData =
                        if (messageInsertionRequest?.key2.isNullOrEmpty()) null else ZiaBaseMetaData(
                            messageInsertionRequest?.ttl ?: 0L,
                            messageInsertionRequest?.key2,
                            false,
                            ""
                        )

                    val uiData = AttachmentBubbleData(
                        internalMessageId = item.messageId,
                        ownerData = OwnerData(
                            ownerType = if (messageInsertionRequest?.key2 == null) OwnerType.SENDER else OwnerType.ZIA_SENDER,
                            ownerClientId = item.clientId,
                            ownerId = item.userId,
                            ownerName = TextData(item.clientName),
                            ownerImage =  if(isBizProMode && item.clientImage!= null) ImageData(item.clientImage) else null,
                        ),
                        timeData = TextData(
                            item.timestamp.createReadableTimeString(),
                            ChatSdkConfig.colorConfig?.messaging?.outgoingMessage?.timeLabelColor,
                            null, null, null, null, null, null, null, null, null, null, null,
                            1, 2
                        ),
                        timestamp = item.timestamp,
                        leftIconData = IconData("E880"),
                        mediaMetaDataList = mediaList,
                        ziaBaseMetaData = ziaBaseMetaData,
                        isRightAligned = isBizProMode.not(),
                        textData = TextData(
                            messageInsertionRequest?.caption ?: "", linkListAndSpanTextColor,
                            null, null, null, null, null, null, null, null, null, null, null,
                            1, 2
                        ),
                        isShortText = (messageInsertionRequest?.caption
                            ?: "").length <= 512,
                        replyData = replyInfo,
                        deliveryStatus = sendingMessage,
                        checkColor = checkBackgroundColor,
                        borderColor = bubbleBgColor,
                        bubbleBgColor = timeTextColor,
                        outgoingTextColor = borderColor,
                        isTimeStampRequired = timeStampEnabled && !isBizProMode,
                        blueTickToBeShown = blueTickEnabled,
                        isPartnerChatV2Template = isBizProMode,
                        usernameData = if (isBizProMode) usernameData else null,
                        bottomContainerItems = null,
                    )
                    uiData

                }

                "location" -> {
                    val messageInsertionRequest =
                        deserializeStringifiedClass(
                            classOfReturn = LocationMessageQueueData::class.java,
                            jsonString = item.message
                        )

                    // A missing request or imageUrl still produces a bubble with an empty image
                    // URL.
                    val imageData = ImageData(messageInsertionRequest?.imageUrl ?: "")

                    // Location bubbles use the LOCATION state, not an upload state, so they are
                    // not treated as pending uploads.
                    val locationImageState = ImageNetworkState.LOCATION

                    val textData = TextData(
                        messageInsertionRequest?.caption, linkListAndSpanTextColor,
                        null, null, null, null, null, null, null, null, null, null, null,
                        1, 2
                    )
                    val uiData = ImageBubbleData(
                        type = imageData,
                        imageNetworkState = locationImageState,
                        imageCaptionData = textData,
                        bubbleBgColor = timeTextColor,
                        isShortText = (messageInsertionRequest?.caption
                            ?: "").length <= 512,
                        internalMessageId = item.messageId,
                        timeData = TextData(
                            item.timestamp.createReadableTimeString(),
                            ChatSdkConfig.colorConfig?.messaging?.outgoingMessage?.timeLabelColor,
                            null, null, null, null, null, null, null, null, null, null, null,
                            1, 2
                        ),
                        timestamp = item.timestamp,
                        ownerData = OwnerData(
                            ownerType = if (messageInsertionRequest?.key2 == null) OwnerType.SENDER else OwnerType.ZIA_SENDER,
                            ownerClientId = item.clientId,
                            ownerId = item.userId,
                            ownerName = TextData(item.clientName),
                            ownerImage =  if(isBizProMode && item.clientImage!= null) ImageData(item.clientImage) else null,

                            ),
                        replyData = replyInfo,
                        deliveryStatus = sendingMessage,
                        checkColor = checkBackgroundColor,
                        longitude = messageInsertionRequest?.longitude,
                        latitude = messageInsertionRequest?.latitude,
                        ziaBaseMetaData = if (messageInsertionRequest?.key2.isNullOrEmpty()) null else ZiaBaseMetaData(
                            messageInsertionRequest?.ttl ?: 0L,
                            messageInsertionRequest?.key2,
                            false,
                            ""
                        ),
                        leftIconData = IconData("E880"),
                        borderColor = bubbleBgColor,
                        localMediaType = LocalMediaType.IMAGE,
                        outgoingTextColor = borderColor,
                        isTimeStampRequired = timeStampEnabled && !isBizProMode,
                        blueTickToBeShown = blueTickEnabled,
                        isPartnerChatV2Template = isBizProMode,
                        usernameData = if (isBizProMode) usernameData else null,
                    )
                    uiData
                }

                else -> null
            }
            // Only a built bubble is looked up; a null from the when above is ignored.
            chatItem?.let {
                // A bubble that maps to no section is not counted. Items skipped earlier with
                // return@forEach, and types that map to null, are never counted either.
                if (chatRepo.getSectionForItem(MessageSectionItem(chatItem)) != null) {
                    itemCount++
                }
            }
        }

        // The count and the list come from separate sources. The count covers only items whose
        // bubble was built and for which chatRepo.getSectionForItem returned a section. The list
        // is whatever buildChatItems returns once every failed entry has been handled.
        return Pair(itemCount, buildChatItems())
    }
}
