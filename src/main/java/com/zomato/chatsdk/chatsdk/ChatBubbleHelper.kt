/*
 * Turns chat messages into the flat list of items a chat window shows: day headers, message
 * bubbles and snippet rows. Incoming server messages are mapped by toSectionItem to a
 * MessageSectionItem with one bubble model and optional snippet rows. Messages that failed to send
 * are rebuilt from their stored JSON by addFailedMessageItems. The instance methods work against
 * chatRepo, mainly its messageStore, which is the shared state they read or change in place, so
 * changes made by hideInteractiveOptions or clearBottomContainer appear the next time
 * buildChatItems runs. The companion holds stateless converters for reply previews, interactive
 * option types, card segments, email media and the bubble for a text being sent.
 */
package com.zomato.chatsdk.chatsdk

import com.zomato.chatsdk.chatuikit.data.BaseBubbleData
import com.zomato.chatsdk.chatuikit.data.ChatSectionHeaderData
import com.zomato.chatsdk.chatuikit.data.ZiaBaseChatBubbleData
import com.zomato.chatsdk.chatuikit.helpers.getDateInString
import com.zomato.chatsdk.repositories.ChatSDKMainActivityRepo
import com.zomato.ui.atomiclib.utils.getSafely
import com.zomato.ui.atomiclib.utils.rv.data.UniversalRvData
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
import com.zomato.chatsdk.chatcorekit.network.response.DataMessageResponse
import com.zomato.chatsdk.chatcorekit.network.response.DynamicNodeContent
import com.zomato.chatsdk.chatcorekit.network.response.InteractiveJourneyMessageResponse
import com.zomato.chatsdk.chatcorekit.network.response.MessageBody
import com.zomato.chatsdk.chatcorekit.tracking.ZChatSDKLogger
import com.zomato.chatsdk.chatcorekit.utils.ChatCoreResourceUtils
import com.zomato.chatsdk.chatuikit.helpers.getStartOfDayInMilliSec
import com.zomato.chatsdk.chatuikit.helpers.MediaType
import com.zomato.chatsdk.chatuikit.init.ChatUiKit
import com.zomato.chatsdk.chatuikit.molecules.data.ChatGenericMediaData
import java.util.Date
import android.text.Html
import android.text.Spanned
import com.zomato.chatsdk.R
import com.zomato.chatsdk.chatcorekit.network.response.AudioMessageData
import com.zomato.chatsdk.chatcorekit.network.response.ChatSnippetResponseData
import com.zomato.chatsdk.chatcorekit.network.response.DocumentMessageData
import com.zomato.chatsdk.chatcorekit.network.response.EmailMessageData
import com.zomato.chatsdk.chatcorekit.network.response.ImageMessageData
import com.zomato.chatsdk.chatcorekit.network.response.LocationMessageData
import com.zomato.chatsdk.chatcorekit.network.response.SeparatorMessageData
import com.zomato.chatsdk.chatcorekit.network.response.SnippetMessageResponse
import com.zomato.chatsdk.chatcorekit.network.response.SystemMessageTextData
import com.zomato.chatsdk.chatcorekit.network.response.TextMessageData
import com.zomato.chatsdk.chatcorekit.network.response.UnSupportedBubbleType
import com.zomato.chatsdk.chatcorekit.network.response.VideoMessageData
import com.zomato.chatsdk.chatcorekit.network.response.ZiaBotCardResponse
import com.zomato.chatsdk.chatcorekit.network.response.ZiaBotQuestionResponse
import com.zomato.chatsdk.chatcorekit.network.response.ZiaViewContentDataOptions
import com.zomato.chatsdk.chatuikit.data.BaseReactionData
import com.zomato.chatsdk.chatuikit.data.BubbleBottomContainerData
import com.zomato.chatsdk.chatuikit.data.DataMessageBubbleContent
import com.zomato.chatsdk.chatuikit.data.JourneyMessageBubbleData
import com.zomato.chatsdk.chatuikit.data.MediaMetaData
import com.zomato.chatsdk.chatuikit.data.SeparatorMessageType1Data
import com.zomato.chatsdk.chatuikit.data.SnippetMessageData
import com.zomato.chatsdk.chatuikit.data.SystemMessageType1Data
import com.zomato.chatsdk.chatuikit.data.WebViewBubbleData
import com.zomato.chatsdk.chatuikit.data.ZiaGenericInteractiveChildType
import com.zomato.chatsdk.chatuikit.data.ZiaImageChatBubbleData
import com.zomato.chatsdk.chatuikit.data.ZiaInteractiveChildContent
import com.zomato.chatsdk.chatuikit.data.ZiaInteractiveChildData
import com.zomato.chatsdk.chatuikit.data.ZiaInteractiveChildOptions
import com.zomato.chatsdk.chatuikit.data.ZiaLabelText
import com.zomato.chatsdk.chatuikit.helpers.getDateTimeInString
import com.zomato.chatsdk.init.ChatSdk
import com.zomato.chatsdk.utils.helpers.HtmlImageException
import com.zomato.chatsdk.utils.helpers.HtmlTagException
import com.zomato.ui.atomiclib.data.button.ButtonData
import com.zomato.ui.atomiclib.data.config.LayoutConfigData
import com.zomato.ui.atomiclib.utils.dpToPX
import com.zomato.ui.lib.snippets.SnippetResponseData
import com.zomato.chatsdk.chatcorekit.network.response.StepperActionContent
import com.zomato.chatsdk.chatcorekit.network.response.ZiaBotCardSegmentContentResponse
import com.zomato.chatsdk.chatcorekit.network.response.ZiaBotCardSegmentResponse
import com.zomato.chatsdk.chatuikit.data.ZiaCardItem
import com.zomato.chatsdk.chatuikit.data.ZiaCardItemContent
import com.zomato.chatsdk.chatuikit.data.ZiaCardNonInteractiveType
import com.zomato.chatsdk.chatuikit.data.ZiaInteractiveChildTypes
import com.zomato.chatsdk.chatuikit.data.ZiaNormalInteractiveType
import com.zomato.chatsdk.chatuikit.data.ZiaRadioInteractiveChildType
import com.zomato.chatsdk.chatuikit.data.ZiaStepperInteractiveType
import com.zomato.chatsdk.chatuikit.data.ZiaTextBoxInteractiveType
import com.zomato.chatsdk.chatuikit.helpers.getTimeString
import com.zomato.chatsdk.chatuikit.snippets.data.ChatTextSnippetType3Data
import com.zomato.chatsdk.chatcorekit.network.response.EventUser
import com.zomato.chatsdk.chatsdk.ChatUiDataMapper.createBubbleBottomContainerData
import com.zomato.chatsdk.chatsdk.ChatUiDataMapper.createMessageTimeText

/**
 * Keeps no state of its own beyond chatRepo; its messageStore is the one source for the window's
 * items, and instance methods either read its sections or change bubbles already stored there.
 */
class ChatBubbleHelper(val chatRepo: ChatSDKMainActivityRepo) {
    /**
     * Rebuilds the whole list from scratch on every call, so it is the step to run after anything
     * changes stored bubbles in place. Each section adds an optional ChatSectionHeaderData, then,
     * for each message, its bubble followed by its snippet rows. A second pass over the finished
     * list sets the two last-item flags on every BaseBubbleData.
     */
    fun buildChatItems(): ArrayList<UniversalRvData> {
        // The sort runs in place on the store's own list, so the sections stay sorted for later
        // callers too; the headers and flags below depend on items being laid out in this order.
        chatRepo.messageStore.sections.sort()
        val items = arrayListOf<UniversalRvData>()

        chatRepo.messageStore.sections.forEachIndexed { index, section ->
            if (ChatSdkConfig.chatWindowConfig?.shouldDisplayDaySectionHeader != false) {
                // The header date is formatted from the section's baseTimeStamp, so every message
                // in a section shares one header date.
                val timeStamp = section.baseTimeStamp
                // Only the first section's header gets the top margin: three sections yield
                // headers with true, false, false.
                items.add(
                    ChatSectionHeaderData(
                        date = timeStamp.getDateInString(),
                        shouldAddTopMargin = index == 0,
                    ),
                )
            }
            // Messages keep their stored order inside the section, and each message's snippets
            // come right after its bubble, between it and the next message.
            section.messageList.forEach { message ->
                items.add(message.chatCollectionData)

                // toMutableList copies the snippet collection before it is added; a null snippets
                // field adds nothing.
                message.snippets?.toMutableList()?.let { snippets ->
                    items.addAll(snippets)
                }
            }
        }

        // A bubble closes its collection unless the next item is a bubble from the same owner.
        items.forEachIndexed { i, item ->
            if (item is BaseBubbleData) {
                // getSafely gives null for the index past the end instead of throwing, and null
                // fails the BaseBubbleData check below.
                val nextItem = items.getSafely(i + 1)

                // Example: items [A, B, S] where A and B are bubbles with equal owners and S is a
                // snippet row that is not a BaseBubbleData; A sees B and gets false, B sees S and
                // gets true. Owners are compared with ==, so whatever equals OwnerData defines
                // decides whether two bubbles group.
                item.isLastMessageInCollection =
                    !(
                        nextItem is BaseBubbleData &&
                            nextItem.owner == item.owner &&
                            i != items.size - 1
                    )

                // Only the final index can get true; every earlier bubble is set back to false,
                // which clears the flag that buildChatItems(uiData) set when that bubble was
                // appended.
                item.isLastMessageInWindow =
                    i == items.size - 1
            }
        }

        // The list mixes headers, bubbles and snippet rows, all typed only as UniversalRvData.
        return items
    }

    /**
     * Turns off the interactive options of a stored Zia bubble so its choices stop showing.
     * Nothing happens when the id is null, no message has that internal id, or its bubble is not a
     * ZiaBaseChatBubbleData. The change is made on the stored object, so it takes effect in the
     * window once the list is rebuilt.
     */
    fun hideInteractiveOptions(internalMessageId: String?) {
        if (internalMessageId == null) return
        // getMessageWithInternalId2 finds the stored message by internal id; a null result ends
        // the safe-call chain below.
        val item = chatRepo.messageStore.getMessageWithInternalId2(internalMessageId)
        (item?.chatCollectionData as? ZiaBaseChatBubbleData)?.interactiveChildOptions?.visibility = false
    }


    /**
     * Rebuilds outgoing bubbles for messages that failed to send, from the JSON strings kept on
     * each FailedMessageEntity. messageType chooses which queue class the message string is
     * decoded into, and every bubble built is marked FAILED. Each bubble is handed to
     * chatRepo.getMessageSection and counted when that returns non-null; the method ends by
     * rebuilding the whole list and returns the count with it. A null input list gives a count of
     * 0 and the current items.
     */
    fun addFailedMessageItems(
        items: List<FailedMessageEntity>?,
    ): Pair<Int, List<UniversalRvData>> {
        // Counts only bubbles accepted by chatRepo.getMessageSection, not every entity in the
        // input; skipped or unknown entries do not add to it.
        var itemCount = 0
        // The return@forEach calls further down act as continue: that entity is dropped and the
        // loop goes on with the next one.
        items?.forEach { item ->
            val replyMessageClientInfo = item.replyMessage?.let {
                deserializeStringifiedClass(
                    it, ReplyMessageData::class.java
                )
            }
            val sendingMessageClientInfoData =
                item.sendingMessageClientInfo?.let {
                    deserializeStringifiedClass(
                        it, SendingMessageClientData::class.java
                    )
                }

            // The sender name comes from the stored client info, not from the entity's clientName,
            // and is used only as the chat_v2 subtitle.
            val username = sendingMessageClientInfoData?.ownerName
            // A blank or missing name gives no subtitle data at all rather than an empty label.
            val usernameData = if (!username.isNullOrBlank()) {
                TextData(
                    text = sendingMessageClientInfoData?.ownerName,
                    color = ChatColors.outgoingUsernameColor
                )
            } else null

            // The quoted message is rebuilt from its flattened ReplyMessageData, the same fields
            // toReplyMessageData writes. If any of internal id, owner client id, owner id or owner
            // name is null, the quote is dropped and the bubble shows no reply.
            val replyInfo: ReplyData? = replyMessageClientInfo?.run {
                // Inside run, the bare names ownerClientId, ownerId, text, thumbImage and
                // leftIconCode are fields of the decoded ReplyMessageData, not of the failed
                // entity.
                val isCurrentUser = ChatMediaUtils.isCurrentUser(
                    clientId = ownerClientId, userId = ownerId
                )
                // Copying the fields to locals lets the null check below smart-cast them to
                // non-null for the ReplyData constructor.
                val replyInternalMessageId = internalMessageId
                val replyOwnerClientId = ownerClientId
                val replyOwnerId = ownerId
                val replyOwnerName = ownerName
                if (replyInternalMessageId != null && replyOwnerClientId != null && replyOwnerId != null && replyOwnerName != null) {
                    // Background, owner name and text colors are requested with true, while the
                    // accent and secondary colors follow whether the quoted owner is the current
                    // user.
                    ReplyData(
                        replyInternalMessageId,
                        OwnerData(
                            ownerType = if (isCurrentUser) OwnerType.SENDER else OwnerType.RECEIVER,
                            ownerClientId = replyOwnerClientId,
                            ownerId = replyOwnerId,
                            ownerName = TextData(
                                text = replyOwnerName,
                                color = ChatColors.getReplyOwnerNameColor(true)
                            ),
                        ),
                        leftIconCode?.let {
                            // A null icon code leaves the quote without a left icon.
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

            val sendingMessage =
                DeliveryStatus.FAILED // Any message that is a part of this list, is considered to be a failed message
            // Because the status is fixed, this is the color ChatColors returns for FAILED, the
            // same for every bubble this method builds.
            val checkBackgroundColor =
                ChatColors.getDeliveryStatusColor(sendingMessage)

            // Every bubble here takes the outgoing background, border, link and time colors,
            // whatever its ownerType turns out to be.
            val bubbleBgColor: ColorData? = ChatColors.outgoingBgColor
            val borderColor: ColorData? = ChatColors.outgoingBorderColor
            val timeTextColor: ColorData?
            val linkListAndSpanTextColor: ColorData?

            linkListAndSpanTextColor = ChatColors.outgoingLinkAttributesColor
            // timeTextColor is passed as each bubble's linkColor, while the link attributes color
            // is the color of the text itself.
            timeTextColor = ChatColors.outgoingTextColor

            // Both display flags stay on unless chatWindowConfig sets them to false explicitly.
            val blueTickEnabled = ChatSdkConfig.chatWindowConfig?.blueTickDisplayEnabled != false
            val timeStampEnabled = ChatSdkConfig.chatWindowConfig?.timestampDisplayEnabled != false
            // In "chat_v2" mode timestamps are hidden, the owner picture and subtitle are filled,
            // and shouldShowHeader is true.
            val isBizProMode = ChatSdkConfig.chatWindowConfig?.templateType == "chat_v2"

            // An unknown messageType, or a null one, gives a null chatItem, which is neither
            // counted nor handed to chatRepo.
            val chatItem: ChatCollectionData? = when (item.messageType) {
                "text_message" -> {

                    // Even a null decode result yields a bubble here, with null text, rather than
                    // skipping the entity.
                    val messageInsertionRequest =
                        deserializeStringifiedClass(
                            classOfReturn = TextMessageQueueData::class.java,
                            jsonString = item.message
                        )
                    // associatedParentMessageId names the message this text belongs under; that
                    // message's stored bottom container is cleared, and a null id makes
                    // clearBottomContainer do nothing.
                    val sectionId = messageInsertionRequest?.associatedParentMessageId

                    clearBottomContainer(sectionId)

                    val text = messageInsertionRequest?.text
                    val textData = TextData(
                        text, linkListAndSpanTextColor,
                        null, null, null, null, null, null, null, null, null, null, null,
                        1, 2
                    )
                    // Texts longer than 512 characters start collapsed: a 600-character text gives
                    // isLongText true and isExpanded false, exactly 512 stays expanded, and a null
                    // text counts as length 0.
                    val isLongText = (messageInsertionRequest?.text?.length ?: 0) > 512
                    // The time label is formatted from the entity's stored timestamp, not the
                    // current time. Only this kind checks messageInfoConfig.shouldHideLeftIcon;
                    // the other kinds always set the left icon.
                    TextBubbleData(
                        text = textData,
                        linkColor = timeTextColor,
                        isExpanded = isLongText.not(),
                        internalMessageId = item.messageId,
                        timeData = TextData(
                            item.timestamp.createReadableTimeString(),
                            ChatSdkConfig.colorConfig?.messaging?.outgoingMessage?.timeLabelColor,
                            null, null, null, null, null, null, null, null, null, null, null,
                            1, 2
                        ),
                        timestamp = item.timestamp,
                        owner = OwnerData(
                            ownerType = OwnerType.SENDER,
                            ownerClientId = item.clientId,
                            ownerId = item.userId,
                            ownerName = TextData(item.clientName),
                            ownerPicture = if(isBizProMode && item.clientImage!= null) ImageData(item.clientImage) else null,
                        ),
                        replyData = replyInfo,
                        deliveryStatus = sendingMessage,
                        deliveryStatusColor = checkBackgroundColor,
                        bottomContainerData = null,
                        bubbleLeftIcon = if (ChatSdkConfig.messageInfoConfig?.shouldHideLeftIcon == true) null else IconData(
                            "E880"
                        ),
                        bubbleColor = bubbleBgColor,
                        strokeColor = borderColor,
                        shouldShowTimestamp = timeStampEnabled && !isBizProMode,
                        shouldShowReadStatus = blueTickEnabled,
                        shouldShowHeader = isBizProMode,
                        subtitle = if (isBizProMode) usernameData else null,
                        messageId = item.messageId,
                        hasPrimaryUserRead = null
                    )
                }

                "media_message" -> {

                    // All media kinds share one queue class and are split by contentType against
                    // the SupportedContentTypes values; a type matching none of image, video,
                    // audio or PDF, or a null request, gives null and the entity is not counted.
                    val messageInsertionRequest =
                        deserializeStringifiedClass(
                            classOfReturn = MediaMessageQueueData::class.java,
                            jsonString = item.message
                        )

                    val type = messageInsertionRequest?.contentType

                    // Only the image branch requires a media URI: without one the whole entity is
                    // skipped through return@forEach, while video, audio and PDF fall back to an
                    // empty path.
                    if (messageInsertionRequest != null && type == SupportedContentTypes.IMAGE.value) {

                        val mediaMetaData = messageInsertionRequest.metadata
                        val uri = messageInsertionRequest.mediaUri
                        // Missing width or height becomes 0 in the ImageData.
                        val imageData = if (uri != null) {
                            ImageData(
                                url = uri,
                                width = mediaMetaData?.width ?: 0,
                                height = mediaMetaData?.height ?: 0,
                            )
                        } else return@forEach

                        // Images built here start as TO_BE_UPLOADED, whereas incoming images in
                        // toSectionItem start as TO_BE_DOWNLOADED.
                        val imageLocalState =
                            ImageNetworkState.TO_BE_UPLOADED

                        val textData = TextData(
                            messageInsertionRequest.caption, linkListAndSpanTextColor,
                            null, null, null, null, null, null, null, null, null, null, null,
                            1, 2
                        )
                        // isExpanded is true for captions of 512 characters or fewer, and a null
                        // caption counts as empty. A null key2 gives SENDER, anything else
                        // ZIA_SENDER, but ZiaBaseMetaData needs a non-empty key2: with key2 equal
                        // to an empty string the bubble is ZIA_SENDER yet has no metadata. The
                        // other media branches follow the same rules.
                        val uiData = ImageBubbleData(
                            image = imageData,
                            imageNetworkState = imageLocalState,
                            text = textData,
                            linkColor = timeTextColor,
                            isExpanded = (messageInsertionRequest.caption
                                ?: "").length <= 512,
                            internalMessageId = item.messageId,
                            timeData = TextData(
                                item.timestamp.createReadableTimeString(),
                                ChatSdkConfig.colorConfig?.messaging?.outgoingMessage?.timeLabelColor,
                                null, null, null, null, null, null, null, null, null, null, null,
                                1, 2
                            ),
                            timestamp = item.timestamp,
                            owner = OwnerData(
                                ownerType = if (messageInsertionRequest.key2 == null) OwnerType.SENDER else OwnerType.ZIA_SENDER,
                                ownerClientId = item.clientId,
                                ownerId = item.userId,
                                ownerName = TextData(item.clientName),
                                ownerPicture = if(isBizProMode && item.clientImage!= null) ImageData(item.clientImage) else null,
                            ),
                            replyData = replyInfo,
                            deliveryStatus = sendingMessage,
                            deliveryStatusColor = checkBackgroundColor,
                            imageBubbleMetaData = mediaMetaData,
                            ziaBaseMetaData = if (messageInsertionRequest.key2.isNullOrEmpty()) null else ZiaBaseMetaData(
                                0L, messageInsertionRequest.key2, false, ""
                            ),
                            bubbleLeftIcon = IconData("E880"),
                            bubbleColor = bubbleBgColor,
                            key = messageInsertionRequest.key,
                            localMediaType = LocalMediaType.IMAGE,
                            strokeColor = borderColor,
                            shouldShowTimestamp = timeStampEnabled && !isBizProMode,
                            shouldShowReadStatus = blueTickEnabled,
                            shouldShowHeader = isBizProMode,
                            subtitle = if (isBizProMode) usernameData else null,
                            messageId = item.messageId,
                            hasPrimaryUserRead = null
                        )
                        uiData
                    } else if (messageInsertionRequest != null && type == SupportedContentTypes.VIDEO.value) {
                        // Video reuses ImageBubbleData with localMediaType VIDEO, and a missing
                        // URI becomes an empty url instead of skipping the entity.
                        val mediaMetaData = messageInsertionRequest.metadata
                        val uri =
                            messageInsertionRequest.mediaUri ?: ""
                        val imageData = ImageData(
                            url = uri,
                            width = mediaMetaData?.width ?: 0,
                            height = mediaMetaData?.height ?: 0,
                        )
                        val imageLocalState =
                            ImageNetworkState.TO_BE_UPLOADED

                        val textData = TextData(
                            messageInsertionRequest.caption, linkListAndSpanTextColor,
                            null, null, null, null, null, null, null, null, null, null, null,
                            1, 2
                        )
                        // processed is taken from the request and counts as true when the request
                        // leaves it null.
                        val uiData = ImageBubbleData(
                            image = imageData,
                            imageNetworkState = imageLocalState,
                            text = textData,
                            linkColor = timeTextColor,
                            isExpanded = (messageInsertionRequest.caption
                                ?: "").length <= 512,
                            internalMessageId = item.messageId,
                            timeData = TextData(
                                item.timestamp.createReadableTimeString(),
                                ChatSdkConfig.colorConfig?.messaging?.outgoingMessage?.timeLabelColor,
                                null, null, null, null, null, null, null, null, null, null, null,
                                1, 2
                            ),
                            timestamp = item.timestamp,
                            owner = OwnerData(
                                ownerType = if (messageInsertionRequest.key2 == null) OwnerType.SENDER else OwnerType.ZIA_SENDER,
                                ownerClientId = item.clientId,
                                ownerId = item.userId,
                                ownerName = TextData(item.clientName),
                                ownerPicture = if(isBizProMode && item.clientImage!= null) ImageData(item.clientImage) else null,
                            ),
                            replyData = replyInfo,
                            deliveryStatus = sendingMessage,
                            deliveryStatusColor = checkBackgroundColor,
                            imageBubbleMetaData = mediaMetaData,
                            ziaBaseMetaData = if (messageInsertionRequest.key2.isNullOrEmpty()) null else ZiaBaseMetaData(
                                0L, messageInsertionRequest.key2, false, ""
                            ),
                            bubbleLeftIcon = IconData("E880"),
                            bubbleColor = bubbleBgColor,
                            key = messageInsertionRequest.key,
                            localMediaType = LocalMediaType.VIDEO,
                            processed = messageInsertionRequest.processed ?: true,
                            strokeColor = borderColor,
                            shouldShowTimestamp = timeStampEnabled && !isBizProMode,
                            shouldShowReadStatus = blueTickEnabled,
                            shouldShowHeader = isBizProMode,
                            subtitle = if (isBizProMode) usernameData else null,
                            messageId = item.messageId,
                            hasPrimaryUserRead = null
                        )
                        uiData
                    } else if (messageInsertionRequest != null && type == SupportedContentTypes.AUDIO.value) {

                        // Audio carries no image; the local path and metadata go straight into
                        // AudioBubbleData, and its controls take the outgoing controls color.
                        val mediaMetaData = messageInsertionRequest.metadata
                        val uri =
                            messageInsertionRequest.mediaUri ?: ""

                        val textData = TextData(
                            messageInsertionRequest.caption, linkListAndSpanTextColor,
                            null, null, null, null, null, null, null, null, null, null, null,
                            1, 2
                        )
                        val uiData = AudioBubbleData(
                            linkColor = timeTextColor,
                            audioMetaData = mediaMetaData,
                            path = uri,
                            text = textData,
                            isExpanded = (messageInsertionRequest.caption
                                ?: "").length <= 512,
                            timeData = TextData(
                                item.timestamp.createReadableTimeString(),
                                ChatSdkConfig.colorConfig?.messaging?.outgoingMessage?.timeLabelColor,
                                null, null, null, null, null, null, null, null, null, null, null,
                                1, 2
                            ),
                            timestamp = item.timestamp,
                            bubbleLeftIcon = IconData("E880"),
                            replyData = replyInfo,
                            deliveryStatus = sendingMessage,
                            deliveryStatusColor = checkBackgroundColor,
                            internalMessageId = item.messageId,
                            owner = OwnerData(
                                ownerType = if (messageInsertionRequest.key2 == null) OwnerType.SENDER else OwnerType.ZIA_SENDER,
                                ownerClientId = item.clientId,
                                ownerId = item.userId,
                                ownerName = TextData(item.clientName),
                                ownerPicture = if(isBizProMode && item.clientImage!= null) ImageData(item.clientImage) else null,
                            ),
                            ziaBaseMetaData = if (messageInsertionRequest.key2.isNullOrEmpty()) null else ZiaBaseMetaData(
                                0L, messageInsertionRequest.key2, false, ""
                            ),
                            bubbleColor = bubbleBgColor,
                            controlsColorData = ChatColors.outgoingControlsColor,
                            strokeColor = borderColor,
                            shouldShowTimestamp = timeStampEnabled && !isBizProMode,
                            shouldShowReadStatus = blueTickEnabled,
                            shouldShowHeader = isBizProMode,
                            subtitle = if (isBizProMode) usernameData else null,
                            messageId = item.messageId,
                            hasPrimaryUserRead = null
                        )
                        uiData
                    } else if (messageInsertionRequest != null && type == SupportedContentTypes.PDF.value) {

                        // The PDF bubble's icon is the pdfConfig bubble image, its file name label
                        // comes from metadata.display_name, which may be null, and its progress
                        // color is left null.
                        val mediaMetaData = messageInsertionRequest.metadata
                        val uri =
                            messageInsertionRequest.mediaUri ?: ""

                        val textData = TextData(
                            messageInsertionRequest.caption, linkListAndSpanTextColor,
                            null, null, null, null, null, null, null, null, null, null, null,
                            1, 2
                        )
                        val uiData = DocBubbleData(
                            linkColor = timeTextColor,
                            path = uri,
                            text = textData,
                            isExpanded = (messageInsertionRequest.caption
                                ?: "").length <= 512,
                            timeData = TextData(
                                item.timestamp.createReadableTimeString(),
                                ChatSdkConfig.colorConfig?.messaging?.outgoingMessage?.timeLabelColor,
                                null, null, null, null, null, null, null, null, null, null, null,
                                1, 2
                            ),
                            timestamp = item.timestamp,
                            bubbleLeftIcon = IconData("E880"),
                            replyData = replyInfo,
                            deliveryStatus = sendingMessage,
                            deliveryStatusColor = checkBackgroundColor,
                            internalMessageId = item.messageId,
                            owner = OwnerData(
                                ownerType = if (messageInsertionRequest.key2 == null) OwnerType.SENDER else OwnerType.ZIA_SENDER,
                                ownerClientId = item.clientId,
                                ownerId = item.userId,
                                ownerName = TextData(item.clientName),
                                ownerPicture = if(isBizProMode && item.clientImage!= null) ImageData(item.clientImage) else null,
                            ),
                            ziaBaseMetaData = if (messageInsertionRequest.key2.isNullOrEmpty()) null else ZiaBaseMetaData(
                                0L, messageInsertionRequest.key2, false, ""
                            ),
                            bubbleColor = bubbleBgColor,
                            strokeColor = borderColor,
                            shouldShowTimestamp = timeStampEnabled && !isBizProMode,
                            shouldShowReadStatus = blueTickEnabled,
                            shouldShowHeader = isBizProMode,
                            subtitle = if (isBizProMode) usernameData else null,
                            key =  messageInsertionRequest.key,
                            docMediaData = mediaMetaData,
                            icon =  ChatSdkConfig.pdfConfig.bubbleImage,
                            displayFileName = TextData(messageInsertionRequest.metadata?.display_name),
                            messageId = item.messageId,
                            hasPrimaryUserRead = null,
                            progressColorData = null,
                        )
                        uiData
                    } else null

                }

                "zia_message" -> {
                    // Zia replies decode as ZiaMessageQueueData; for a primary message, the stored
                    // message whose internal id equals key2 first has its interactive options
                    // hidden.
                    val messageInsertionRequest =
                        deserializeStringifiedClass(
                            classOfReturn = ZiaMessageQueueData::class.java,
                            jsonString = item.message
                        )

                    if (messageInsertionRequest?.isPrimaryMessage == true) {
                        hideInteractiveOptions(messageInsertionRequest.key2)
                    }

                    // The text follows the same rule as the plain text kind: over 512 characters
                    // starts collapsed.
                    val text = messageInsertionRequest?.text
                    val textData = TextData(
                        text, linkListAndSpanTextColor,
                        null, null, null, null, null, null, null, null, null, null, null,
                        1, 2
                    )
                    val isLongText = (messageInsertionRequest?.text?.length ?: 0) > 512
                    // The owner is always ZIA_SENDER with no name, and ZiaBaseMetaData is always
                    // attached, using ttl 0 and isPrimaryMessage false when the request lacks
                    // them. Unlike the other kinds, no header, subtitle or owner picture is set
                    // for chat_v2.
                    val uiData = TextBubbleData(
                        text = textData,
                        linkColor = timeTextColor,
                        isExpanded = isLongText.not(),
                        internalMessageId = item.messageId,
                        timeData = TextData(
                            item.timestamp.createReadableTimeString(),
                            ChatSdkConfig.colorConfig?.messaging?.outgoingMessage?.timeLabelColor,
                            null, null, null, null, null, null, null, null, null, null, null,
                            1, 2
                        ),
                        timestamp = item.timestamp,
                        owner = OwnerData(
                            ownerType = OwnerType.ZIA_SENDER,
                            ownerClientId = item.clientId,
                            ownerId = item.userId,
                            ownerName = null,
                        ),
                        replyData = replyInfo,
                        deliveryStatus = sendingMessage,
                        deliveryStatusColor = checkBackgroundColor,
                        bottomContainerData = null,
                        ziaBaseMetaData = ZiaBaseMetaData(
                            messageInsertionRequest?.ttl
                                ?: 0L,
                            messageInsertionRequest?.key2,
                            messageInsertionRequest?.isPrimaryMessage
                                ?: false,
                            messageInsertionRequest?.ziaOptionData
                        ),
                        bubbleLeftIcon = IconData("E880"),
                        bubbleColor = bubbleBgColor,
                        strokeColor = borderColor,
                        shouldShowTimestamp = timeStampEnabled && !isBizProMode,
                        shouldShowReadStatus = blueTickEnabled,
                        messageId = item.messageId,
                        hasPrimaryUserRead = null
                    )
                    uiData

                }

                "journey_response_message" -> {
                    // The stored form data becomes snippet rows through SnippetMapper; when none
                    // come back, the entity is skipped through return@forEach and not counted.
                    val messageInsertionRequest =
                        deserializeStringifiedClass(
                            classOfReturn = JourneyResponseMessageQueueData::class.java,
                            jsonString = item.message
                        )

                    // Same ownership rule as the media kinds: a null key2 means SENDER, anything
                    // else, even an empty string, means ZIA_SENDER.
                    val ownerType =
                        if (messageInsertionRequest?.key2 == null) OwnerType.SENDER else OwnerType.ZIA_SENDER

                    val formData = messageInsertionRequest?.formData

                    // A null formData gives a null list, which is passed to createSnippetItems
                    // unchanged.
                    val snippetsList = formData?.let { mutableListOf(it) }

                    val uiDataList =
                        SnippetMapper.createSnippetItems(
                            data = snippetsList
                        )

                    if (uiDataList.isEmpty()) return@forEach
                    // Journey responses rebuilt here never get a bottom container.
                    val chatSnippetBottomContainerItems = null
                    // Spacing and border come from formData.bubbleConfig, and filterIsInstance
                    // keeps only snippet results that are UniversalRvData. ZiaBaseMetaData is
                    // always built here and carries key2 even when it is null.
                    val uiData = JourneyResponseMessageBubbleData(
                        timeData = TextData(
                            item.timestamp.createReadableTimeString(),
                            ChatSdkConfig.colorConfig?.messaging?.outgoingMessage?.timeLabelColor,
                            null, null, null, null, null, null, null, null, null, null, null,
                            1, 2
                        ),
                        timestamp = item.timestamp,
                        owner = OwnerData(
                            ownerType = ownerType,
                            ownerClientId = item.clientId,
                            ownerId = item.userId,
                            ownerName = TextData(item.clientName),
                            ownerPicture = if(isBizProMode && item.clientImage!= null) ImageData(item.clientImage) else null,
                        ),
                        replyData = replyInfo,
                        deliveryStatus = sendingMessage,
                        deliveryStatusColor = checkBackgroundColor,
                        ziaBaseMetaData = ZiaBaseMetaData(
                            0L, messageInsertionRequest?.key2, false, ""
                        ),
                        bubbleLeftIcon = IconData("E880"),
                        curatedSnippets = uiDataList.filterIsInstance<UniversalRvData>(),
                        formData = formData,
                        apiCallActionData = messageInsertionRequest?.apiCallActionData,
                        payloadArgs = messageInsertionRequest?.payloadArgs,
                        internalMessageId = item.messageId,
                        bottomContainerData = chatSnippetBottomContainerItems,
                        baseChatSnippetBubbleConfig = BaseChatSnippetBubbleConfig(
                            spacingConfigData = formData?.bubbleConfig?.spacingConfig,
                            border = formData?.bubbleConfig?.border
                        ),
                        shouldShowTimestamp = timeStampEnabled && !isBizProMode,
                        shouldShowReadStatus = blueTickEnabled,
                        shouldShowHeader = isBizProMode,
                        messageId = item.messageId,
                        hasPrimaryUserRead = null
                    )
                    uiData
                }

                "email_message" -> {

                    // The attachments come from toGenericMediaList, which gives an empty list for
                    // a null request, so a failed decode still builds a bubble with no media.
                    val messageInsertionRequest =
                        deserializeStringifiedClass(
                            classOfReturn = EmailMessagesQueueData::class.java,
                            jsonString = item.message
                        )

                    val mediaList =
                        messageInsertionRequest.toGenericMediaList()

                    // Metadata is attached only for a non-empty key2, with ttl defaulting to 0.
                    val ziaBaseMetaData =
                        if (messageInsertionRequest?.key2.isNullOrEmpty()) null else ZiaBaseMetaData(
                            messageInsertionRequest?.ttl ?: 0L,
                            messageInsertionRequest?.key2,
                            false,
                            ""
                        )

                    // The caption defaults to an empty string, the separator shows except in
                    // chat_v2, and isExpired and the left icon pop-up are left null.
                    val uiData = AttachmentBubbleData(
                        internalMessageId = item.messageId,
                        owner = OwnerData(
                            ownerType = if (messageInsertionRequest?.key2 == null) OwnerType.SENDER else OwnerType.ZIA_SENDER,
                            ownerClientId = item.clientId,
                            ownerId = item.userId,
                            ownerName = TextData(item.clientName),
                            ownerPicture =  if(isBizProMode && item.clientImage!= null) ImageData(item.clientImage) else null,
                        ),
                        timeData = TextData(
                            item.timestamp.createReadableTimeString(),
                            ChatSdkConfig.colorConfig?.messaging?.outgoingMessage?.timeLabelColor,
                            null, null, null, null, null, null, null, null, null, null, null,
                            1, 2
                        ),
                        timestamp = item.timestamp,
                        bubbleLeftIcon = IconData("E880"),
                        mediaList = mediaList,
                        ziaBaseMetaData = ziaBaseMetaData,
                        shouldShowSeparator = isBizProMode.not(),
                        text = TextData(
                            messageInsertionRequest?.caption ?: "", linkListAndSpanTextColor,
                            null, null, null, null, null, null, null, null, null, null, null,
                            1, 2
                        ),
                        isExpanded = (messageInsertionRequest?.caption
                            ?: "").length <= 512,
                        replyData = replyInfo,
                        deliveryStatus = sendingMessage,
                        deliveryStatusColor = checkBackgroundColor,
                        bubbleColor = bubbleBgColor,
                        linkColor = timeTextColor,
                        strokeColor = borderColor,
                        shouldShowTimestamp = timeStampEnabled && !isBizProMode,
                        shouldShowReadStatus = blueTickEnabled,
                        shouldShowHeader = isBizProMode,
                        subtitle = if (isBizProMode) usernameData else null,
                        bottomContainerData = null,
                        messageId = item.messageId,
                        hasPrimaryUserRead = null,
                        isExpired = null,
                        bubbleLeftIconPopUp = null,
                    )
                    uiData

                }

                "location" -> {
                    // Location reuses ImageBubbleData with the LOCATION state, showing the stored
                    // imageUrl, or an empty url if absent, and carrying the latitude and
                    // longitude.
                    val messageInsertionRequest =
                        deserializeStringifiedClass(
                            classOfReturn = LocationMessageQueueData::class.java,
                            jsonString = item.message
                        )

                    val imageData = ImageData(messageInsertionRequest?.imageUrl ?: "")

                    val locationImageState = ImageNetworkState.LOCATION

                    val textData = TextData(
                        messageInsertionRequest?.caption, linkListAndSpanTextColor,
                        null, null, null, null, null, null, null, null, null, null, null,
                        1, 2
                    )
                    // Caption, owner and key2 rules match the media kinds; imageBubbleMetaData is
                    // null for locations.
                    val uiData = ImageBubbleData(
                        image = imageData,
                        imageNetworkState = locationImageState,
                        text = textData,
                        linkColor = timeTextColor,
                        isExpanded = (messageInsertionRequest?.caption
                            ?: "").length <= 512,
                        internalMessageId = item.messageId,
                        timeData = TextData(
                            item.timestamp.createReadableTimeString(),
                            ChatSdkConfig.colorConfig?.messaging?.outgoingMessage?.timeLabelColor,
                            null, null, null, null, null, null, null, null, null, null, null,
                            1, 2
                        ),
                        timestamp = item.timestamp,
                        owner = OwnerData(
                            ownerType = if (messageInsertionRequest?.key2 == null) OwnerType.SENDER else OwnerType.ZIA_SENDER,
                            ownerClientId = item.clientId,
                            ownerId = item.userId,
                            ownerName = TextData(item.clientName),
                            ownerPicture =  if(isBizProMode && item.clientImage!= null) ImageData(item.clientImage) else null,

                            ),
                        replyData = replyInfo,
                        deliveryStatus = sendingMessage,
                        deliveryStatusColor = checkBackgroundColor,
                        locationLongitude = messageInsertionRequest?.longitude,
                        locationLatitude = messageInsertionRequest?.latitude,
                        ziaBaseMetaData = if (messageInsertionRequest?.key2.isNullOrEmpty()) null else ZiaBaseMetaData(
                            messageInsertionRequest?.ttl ?: 0L,
                            messageInsertionRequest?.key2,
                            false,
                            ""
                        ),
                        bubbleLeftIcon = IconData("E880"),
                        bubbleColor = bubbleBgColor,
                        localMediaType = LocalMediaType.IMAGE,
                        strokeColor = borderColor,
                        shouldShowTimestamp = timeStampEnabled && !isBizProMode,
                        shouldShowReadStatus = blueTickEnabled,
                        shouldShowHeader = isBizProMode,
                        subtitle = if (isBizProMode) usernameData else null,
                        messageId = item.messageId,
                        hasPrimaryUserRead = null,
                        imageBubbleMetaData = null,
                    )
                    uiData
                }

                else -> null
            }
            // Only a non-null bubble reaches chatRepo.getMessageSection, wrapped as a
            // MessageSectionItem with no snippets; itemCount grows only when that call returns a
            // section.
            chatItem?.let {
                if (chatRepo.getMessageSection(MessageSectionItem(chatItem)) != null) {
                    itemCount++
                }
            }
        }

        // The whole list is rebuilt after the loop, so changes made to stored bubbles during it,
        // such as cleared bottom containers or hidden options, are already in the returned items.
        return Pair(itemCount, buildChatItems())
    }

    // Builds chat list items, records decoded journey messages for tracking
    // and clears the bottom containers of bubbles.

    fun handleDecodedMessage(
        body: MessageBody,
        prevPair: Pair<String, DynamicNodeContent?>?
    ) {
        // Only journey and data messages are handled; any other content, or a body without
        // content, leaves the store unchanged. prevPair holds the previous message's internal id
        // and node content, which are logged as the previous message, page and journey variable.
        val content = body.content?.data
        // A journey message logs a JOURNEY_MESSAGE_DECODED event to the one-support events table,
        // then records its node content under its internal id.
        if (content is InteractiveJourneyMessageResponse) {
            val dynamicNodeContent = content.dynamicNodeContent
            val tableName = ChatUiKit.oneSupportEventsTableName
            val builder = ZChatSDKLogger.getDefaultOneSupportEventsTableBuilder().apply {
                eventName = "JOURNEY_MESSAGE_DECODED"
                messageId = body.messageId
                internalMessageId = body.internalMessageId
                pageId = dynamicNodeContent?.pageId
                journeyId = dynamicNodeContent?.journeyId
                journeyVariableId = dynamicNodeContent?.journeyVariableId
                previousPageId = prevPair?.second?.pageId
                previousJourneyVariableId = prevPair?.second?.journeyVariableId
                previousInternalMessageId = prevPair?.first
                // The session id falls back from the body to the core data's sessionId, and to an
                // empty string when both are null.
                chatSessionId = body.chatSessionId
                    ?: ChatCoreResourceUtils.getChatCoreData()?.sessionId
                    ?: ""
            }
            ZChatSDKLogger.trackJumboLogsWithTableName(tableName, builder)

            // A body without an internal id is still logged, but its node content is not stored; a
            // null dynamicNodeContent is stored as a null value under the id.
            body.internalMessageId?.let {
                chatRepo.messageStore.nodeContentByInternalId[it] = dynamicNodeContent
            }
        } else if (content is DataMessageResponse) {
            val data = content.builderData
            body.internalMessageId?.let {
                chatRepo.messageStore.nodeContentByInternalId[it] =
                    DynamicNodeContent(
                        null,
                        null,
                        data?.journeyId,
                        data?.journeyVariableId,
                        data?.pageId
                    )
            }
        }
    }

    /**
     * Removes the bottom container from the stored bubble with this internal id. A null id, an id
     * with no stored message, or a bubble that is not a BaseBubbleData leave everything unchanged;
     * the change appears on the next list build.
     */
    fun clearBottomContainer(internalId: String?) {
        if (internalId == null) return

        chatRepo.messageStore.getMessageWithInternalId2(internalId)
            ?.chatCollectionData?.let {
                (it as? BaseBubbleData)?.bottomContainerData = null
            }
    }

    /**
     * Produces only the items to append when one new message goes to the bottom, instead of
     * rebuilding the whole list. appendMessageAtBottom puts the message in the store and returns
     * its section; a day header comes first when that section now holds just this message.
     */
    fun buildChatItems(uiData: MessageSectionItem): ArrayList<Any> {
        val itemsToBeAdded = arrayListOf<Any>()
        val section = chatRepo.messageStore.appendMessageAtBottom(uiData)
        // A null section adds no header, and a section holding more than one message already has
        // its header in the window.
        if (
            section != null &&
            section.messageList.size == 1 &&
            ChatSdkConfig.chatWindowConfig?.shouldDisplayDaySectionHeader != false
        ) {
            // The header date comes from the start of this message's own day, not from the
            // section's baseTimeStamp as in buildChatItems().
            val sectionData = Date(uiData.chatCollectionData.timestamp).getStartOfDayInMilliSec()
            // The top margin is set only when the store holds a single section, matching index 0
            // in buildChatItems().
            itemsToBeAdded.add(
                ChatSectionHeaderData(
                    sectionData.getDateInString(),
                    chatRepo.messageStore.sections.size == 1
                )
            )
        }
        // The new bubble is flagged last in both senses; the bubble before it keeps its old flags
        // until the next full build.
        uiData.chatCollectionData.isLastMessageInWindow = true
        uiData.chatCollectionData.isLastMessageInCollection = true
        itemsToBeAdded.add(uiData.chatCollectionData)
        // Snippet rows follow the bubble, as in the full build.
        uiData.snippets?.let {
            itemsToBeAdded.addAll(it)
        }
        return itemsToBeAdded
    }

    // This part of the class turns one incoming
    // message body into the chat window item that shows it, covering the text, media,
    // email, separator, system, card, question, snippet, journey and data message kinds.
    // Members used here but declared elsewhere in the class:
    //   fun buildReplyData(data: BaseBubbleData, isOwner: Boolean): ReplyData?
    //   fun containsCurrentUser(list: List<*>?): Boolean?
    //   fun parseCardSegment(response: ZiaBotCardSegmentResponse): ZiaInteractiveChildTypes
    //   fun parseInteractiveOptions(options: ZiaViewContentDataOptions): ZiaInteractiveChildTypes

    fun toSectionItem(messageBody: MessageBody): MessageSectionItem? {

        // Maps one server MessageBody to a MessageSectionItem, or to null. A body missing sender
        // client id, sender id, message id or timestamp returns null without logging. Content that
        // matches no case, or a card or question that fails its checks, is logged as
        // COULD_NOT_DECODE_MESSAGE and returns null. isUser decides the direction, which picks
        // colors, delivery status and the read flag.
        val isUser = ChatMediaUtils.isCurrentUser(messageBody.senderInfo?.senderClientId, messageBody.senderInfo?.senderId)
        val clientId = messageBody.senderInfo?.senderClientId
        val senderId = messageBody.senderInfo?.senderId
        val messageId = messageBody.messageId
        val timestamp = messageBody.timestamp
        // The later steps rely on these four values being non-null, which this check smart-casts
        // for the bubble constructors.
        if (clientId != null && senderId != null && messageId != null && timestamp != null) {
            // The current user's messages are SENDER and all others RECEIVER; this method never
            // yields ZIA_SENDER.
            val ownerType = if (isUser) OwnerType.SENDER else OwnerType.RECEIVER

            // For the user's own message the name is headerText only when non-empty, otherwise
            // null; for others it is senderName in the incoming username color. The chat_v2
            // branches below overwrite ownerName on this same object.
            val ownerData: OwnerData = OwnerData(
                ownerType,
                clientId,
                senderId,
                messageBody.senderInfo?.senderInfoId,
                messageBody.senderInfo?.senderImage,
                if (isUser) {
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

            // Only the user's own messages get a status. Example: "awaiting" maps to FAILED,
            // "read" to READ, and an unknown string such as "sent" to DELIVERED; with no status
            // string, isReadByAll true gives READ and anything else DELIVERED.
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
            // For incoming messages the null status is passed to getDeliveryStatusColor as well.
            val color = ChatColors.getDeliveryStatusColor(status)
            // hasPrimaryUserRead is worked out only for incoming messages, as whether the current
            // user is among the event's read users; for the user's own messages it stays null.
            val isRead = if (isUser) null else containsCurrentUser(messageBody.events?.readUsers)

            // The quoted parent is converted by calling toSectionItem again, so a parent that has
            // its own parent is converted too; a parent that fails to convert, or is not a
            // BaseBubbleData, leaves replyData null.
            val replyData = messageBody.parentMessage?.let {
                (toSectionItem(it)?.chatCollectionData as? BaseBubbleData)?.let { bubbleData ->
                    buildReplyData(bubbleData, isUser)
                }
            }

            val time = createMessageTimeText(ownerType, timestamp)
            // Background precedence: ChatColors.getBubbleBgColor(isUser), then the message's
            // bubbleProperties color, then the owner default, so a non-null color from ChatColors
            // wins over the server's color.
            val bg = ChatColors.getBubbleBgColor(isUser) ?: messageBody.bubbleProperties?.backgroundColor ?: ChatColors.getOwnerBgColor(
                ownerType
            )
            // The border has no such override: the server's color first, then the owner default.
            val borderColor = messageBody.bubbleProperties?.borderColor ?: ChatColors.getOwnerBorderColor(ownerType)
            val textColor = ChatColors.getOwnerTextColor(ownerType)
            val linkColor = ChatColors.getOwnerLinkAttributesColor(ownerType)
            // A reaction wrapper is always created, even when reactionIcons is null.
            val reaction = BaseReactionData(messageBody.reactionIconData?.reactionIcons)
            val blueTickConfig = ChatSdkConfig.getChatWindowConfig()?.blueTickDisplayEnabled != false
            val timeStampDisplayEnabled = ChatSdkConfig.getChatWindowConfig()?.timestampDisplayEnabled != false
            val isChatV2 = ChatSdkConfig.getChatWindowConfig()?.templateType == "chat_v2"

            // Each handled case returns directly; a case that falls out without returning reaches
            // the log below. Cases are tested in order, so content matching two of them takes the
            // first.
            when (val dataMessage = messageBody.content?.data) {
                is TextMessageData -> {
                    // Markdown is on, with the flags passed by name rather than by position as in
                    // addFailedMessageItems.
                    val textData = TextData(dataMessage.content, textColor, isMarkdown = 1, markdownVersion = 2)
                    val content = dataMessage.content
                    // shouldSlice is true for null content or 512 characters or fewer; a
                    // 513-character text starts collapsed.
                    val shouldSlice = content == null || content.length <= 512
                    // In chat_v2 the owner name becomes the sender's name colored by direction,
                    // even for the user's own messages, where it was headerText or null above.
                    if (isChatV2) {
                        ownerData.apply {
                            ownerName = TextData(messageBody.senderInfo?.senderName, if (isUser) ChatColors.getOutgoingUsernameColor() else ChatColors.getIncomingUsernameColor())
                            ownerPicture = ownerData.ownerPicture
                        }
                    }
                    val textBubbleData =
                        TextBubbleData(
                            text = textData,
                            linkColor = linkColor,
                            isExpanded = shouldSlice,
                            messageId = messageId,
                            internalMessageId = messageBody.internalMessageId,
                            timeData = time,
                            timestamp = timestamp,
                            owner = ownerData,
                            replyData = replyData,
                            deliveryStatus = status,
                            deliveryStatusColor = color,
                            bubbleReactionIcon = reaction,
                            hasPrimaryUserRead = isRead,
                            bubbleLeftIcon = messageBody.bubbleProperties?.leftIcon,
                            bubbleLeftIconPopUp = messageBody.leftIconPopUp,
                            bottomContainerData = messageBody.bottomContainer.createBubbleBottomContainerData(),
                            bubbleColor = bg,
                            strokeColor = borderColor,
                            shouldShowTimestamp = timeStampDisplayEnabled && !isChatV2,
                            shouldShowReadStatus = blueTickConfig,
                            shouldShowHeader = isChatV2,
                            subtitle = if (isChatV2) messageBody.senderInfo?.headerText else null
                        )
                    return MessageSectionItem(textBubbleData)
                }

                is ImageMessageData -> {
                    // A missing url becomes empty; height and width pass through as sent.
                    val imageData = ImageData(
                        url = dataMessage.url ?: "",
                        height = dataMessage.height,
                        width = dataMessage.width)

                    // Whether the image downloads by itself comes from config, while its state
                    // always starts at TO_BE_DOWNLOADED.
                    val isImageFlowAutoDownloadEnabled = ChatSdkConfig.isImageFlowAutoDownloadEnabled()

                    val textData = TextData(dataMessage.caption, textColor, isMarkdown = 1, markdownVersion = 2)
                    val isSliceable = (dataMessage.caption ?: "").length <= 512
                    if (isChatV2) {
                        ownerData.apply {
                            ownerName = TextData(messageBody.senderInfo?.senderName, if (isUser) ChatColors.getOutgoingUsernameColor() else ChatColors.getIncomingUsernameColor())
                            ownerPicture = ownerData.ownerPicture
                        }
                    }
                    val imageBubbleData =
                        ImageBubbleData(
                            image = imageData,
                            imageNetworkState = ImageNetworkState.TO_BE_DOWNLOADED,
                            shouldDownload = isImageFlowAutoDownloadEnabled,
                            text = textData,
                            linkColor = linkColor,
                            isExpanded = isSliceable,
                            messageId = messageId,
                            internalMessageId = messageBody.internalMessageId,
                            timeData = time,
                            timestamp = timestamp,
                            owner = ownerData,
                            replyData = replyData,
                            deliveryStatus = status,
                            deliveryStatusColor = color,
                            bubbleReactionIcon = reaction,
                            imageBubbleMetaData = null,
                            hasPrimaryUserRead = isRead,
                            bubbleLeftIcon = messageBody.bubbleProperties?.leftIcon,
                            bubbleLeftIconPopUp = messageBody.leftIconPopUp,
                            bottomContainerData = messageBody.bottomContainer.createBubbleBottomContainerData(),
                            bubbleColor = bg,
                            key = dataMessage.key,
                            localMediaType = LocalMediaType.IMAGE,
                            strokeColor = borderColor,
                            shouldShowTimestamp = timeStampDisplayEnabled && !isChatV2,
                            shouldShowReadStatus = blueTickConfig,
                            shouldShowHeader = isChatV2,
                            subtitle = if (isChatV2) messageBody.senderInfo?.headerText else null
                        )

                    return MessageSectionItem(imageBubbleData)
                }

                is EmailMessageData -> {
                    // Each attachment's type string is compared after uppercase, so "pdf" gives
                    // PDF, and anything other than image, video or pdf, including null, gives
                    // DOCUMENT.
                    val items: ArrayList<ChatGenericMediaData> = ArrayList()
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
                        // Every attachment gets the same index, the message's internal id as a
                        // string, which is the text "null" when that id is missing; every type
                        // uses the doc attachment config icon.
                        items.add(ChatGenericMediaData(
                                    index = "${messageBody.internalMessageId}",
                                    mediaType = itemType,
                                    icon = ChatSdkConfig.getDocAttachmentConfig().bubbleImage,
                                    fileName = chatMediaData.fileName,
                                    isDownloading = false,
                                    path = chatMediaData.url ?: "",
                                    key = chatMediaData.key,
                                    mediaMetaData = MediaMetaData(duration = chatMediaData.videoAttributes?.duration),
                                    defaultState = true
                            )
                        )
                    }

                    // The content type check is case-sensitive, so "TEXT/HTML" gets neither rich
                    // text nor an HTML string. The body parsed is contentWithoutReplyThread when
                    // not blank, otherwise htmlString, otherwise an empty string.
                    val htmlText: Spanned? = if (dataMessage.contentType.equals("text/html", ignoreCase = false)) {
                        try {
                            val content = dataMessage.contentWithoutReplyThread.takeUnless { it.isNullOrBlank() }
                                ?: dataMessage.htmlString.takeUnless { it.isNullOrBlank() }
                                ?: ""
                            // Parsing uses compact mode together with the image getter and tag
                            // handler from ChatMediaUtils.
                            Html.fromHtml(content, Html.FROM_HTML_MODE_COMPACT, ChatMediaUtils.imageGetter, ChatMediaUtils.tagHandler)
                        } catch (ex: Exception) {
                            // Any exception yields null rich text; HtmlImageException and
                            // HtmlTagException are dropped without logging, all others are logged.
                            if (ex !is HtmlImageException && ex !is HtmlTagException) {
                                ZChatSDKLogger.logAndPrintException(ex)
                            }
                            null
                        }
                    } else {
                        null
                    }

                    val emailIsChatV2 = ChatSdkConfig.getChatWindowConfig()?.templateType == "chat_v2"

                    // The raw HTML is kept beside the parsed text, and buildReplyData checks it
                    // when the parsed text is empty.
                    val htmlContent =
                        if (dataMessage.contentType.equals("text/html", ignoreCase = false)) {
                            dataMessage.htmlString
                        } else {
                            null
                        }

                    // Plain-text email shows htmlString as markdown text; HTML email leaves the
                    // text empty and relies on richText and htmlString instead.
                    val textData = if (dataMessage.contentType.equals("text/plain", ignoreCase = false)) {
                        TextData(dataMessage.htmlString, textColor, isMarkdown = 1, markdownVersion = 2)
                    } else {
                        TextData(null)
                    }
                    // The expand rule measures htmlString for both content types: more than 512
                    // characters starts collapsed.
                    val isSliceable = (dataMessage.htmlString ?: "").length <= 512

                    if (emailIsChatV2) {
                        ownerData.apply {
                            ownerName = TextData(messageBody.senderInfo?.senderName, if (isUser) ChatColors.getOutgoingUsernameColor() else ChatColors.getIncomingUsernameColor())
                            ownerPicture = ownerData.ownerPicture
                        }
                    }

                    // Unlike most kinds, the email bottom container is built here: the button gets
                    // type "solid" and size "medium" when those are unset, and apply changes the
                    // ButtonData held by the message body itself.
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

                    // maxLines comes from config; the separator and the timestamp are shown only
                    // outside chat_v2.
                    val webViewBubbleData =
                        WebViewBubbleData(
                            mediaList = items,
                            htmlString = htmlContent,
                            richText = htmlText,
                            maxLines = ChatSdkConfig.getMaxLines(),
                            text = textData,
                            linkColor = linkColor,
                            isExpanded = isSliceable,
                            messageId = messageId,
                            internalMessageId = messageBody.internalMessageId,
                            timeData = time,
                            timestamp = timestamp,
                            owner = ownerData,
                            replyData = replyData,
                            deliveryStatus = status,
                            deliveryStatusColor = color,
                            bubbleReactionIcon = reaction,
                            hasPrimaryUserRead = isRead,
                            bubbleLeftIcon = messageBody.bubbleProperties?.leftIcon,
                            bubbleLeftIconPopUp = messageBody.leftIconPopUp,
                            bottomContainerData = bottomContainerData,
                            bubbleColor = bg,
                            shouldShowSeparator = !emailIsChatV2,
                            strokeColor = borderColor,
                            shouldShowTimestamp = timeStampDisplayEnabled && !emailIsChatV2,
                            shouldShowReadStatus = blueTickConfig,
                            shouldShowHeader = emailIsChatV2,
                            subtitle = if (emailIsChatV2) messageBody.senderInfo?.headerText else null
                        )
                    return MessageSectionItem(webViewBubbleData)
                }

                is VideoMessageData -> {
                    // Video is shown through ImageBubbleData, with LocalMediaType.VIDEO and the
                    // duration taken from videoAttributes.
                    val imageData = ImageData(
                        url = dataMessage.url ?: "",
                        height = dataMessage.height,
                        width = dataMessage.width)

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
                            image = imageData,
                            imageNetworkState = ImageNetworkState.TO_BE_DOWNLOADED,
                            shouldDownload = isImageFlowAutoDownloadEnabled,
                            text = textData,
                            linkColor = linkColor,
                            isExpanded = isSliceable,
                            messageId = messageId,
                            internalMessageId = messageBody.internalMessageId,
                            timeData = time,
                            timestamp = timestamp,
                            owner = ownerData,
                            replyData = replyData,
                            deliveryStatus = status,
                            deliveryStatusColor = color,
                            bubbleReactionIcon = reaction,
                            imageBubbleMetaData = MediaMetaData(duration = dataMessage.videoAttributes?.duration),
                            hasPrimaryUserRead = isRead,
                            bubbleLeftIcon = messageBody.bubbleProperties?.leftIcon,
                            bubbleLeftIconPopUp = messageBody.leftIconPopUp,
                            bottomContainerData = messageBody.bottomContainer.createBubbleBottomContainerData(),
                            bubbleColor = bg,
                            key = dataMessage.key,
                            localMediaType = LocalMediaType.VIDEO,
                            strokeColor = borderColor,
                            shouldShowTimestamp = timeStampDisplayEnabled && !isChatV2,
                            shouldShowReadStatus = blueTickConfig,
                            shouldShowHeader = isChatV2,
                            subtitle = if (isChatV2) messageBody.senderInfo?.headerText else null
                        )
                    return MessageSectionItem(videoBubbleData)
                }

                is AudioMessageData -> {
                    // Audio takes its url, empty if missing, and its duration; the controls use
                    // the owner's media tint color.
                    val url = dataMessage.url ?: ""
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
                            audioMetaData = mediaMetaData,
                            path = url,
                            text = textData,
                            linkColor = linkColor,
                            isExpanded = isSliceable,
                            bubbleReactionIcon = reaction,
                            replyData = replyData,
                            deliveryStatus = status,
                            deliveryStatusColor = color,
                            hasPrimaryUserRead = isRead,
                            messageId = messageId,
                            internalMessageId = messageBody.internalMessageId,
                            owner = ownerData,
                            timeData = time,
                            timestamp = timestamp,
                            bubbleLeftIcon = messageBody.bubbleProperties?.leftIcon,
                            bubbleLeftIconPopUp = messageBody.leftIconPopUp,
                            bottomContainerData = messageBody.bottomContainer.createBubbleBottomContainerData(),
                            bubbleColor = bg,
                            key = dataMessage.key,
                            controlsColorData = ChatColors.getOwnerMediaTintColor(ownerType),
                            strokeColor = borderColor,
                            shouldShowTimestamp = timeStampDisplayEnabled && !isChatV2,
                            shouldShowReadStatus = blueTickConfig,
                            shouldShowHeader = isChatV2,
                            subtitle = if (isChatV2) messageBody.senderInfo?.headerText else null
                        )
                    return MessageSectionItem(audioBubbleData)
                }

                is DocumentMessageData -> {
                    // Caption and file name are both markdown TextData in the owner text color.
                    val url = dataMessage.url ?: ""
                    val textData = TextData(dataMessage.caption, textColor, isMarkdown = 1, markdownVersion = 2)
                    val isSliceable = (dataMessage.caption ?: "").length <= 512
                    if (isChatV2) {
                        ownerData.apply {
                            ownerName = TextData(messageBody.senderInfo?.senderName, if (isUser) ChatColors.getOutgoingUsernameColor() else ChatColors.getIncomingUsernameColor())
                            ownerPicture = ownerData.ownerPicture
                        }
                    }
                    // The file name falls back to the chat_sdk_doc string, then to an empty string
                    // when no application context is set.
                    val displayFileName = dataMessage.documentAttributes?.displayFileName
                        ?: ChatSdk.applicationContext?.resources?.getString(R.string.chat_sdk_doc)
                        ?: ""
                    val fileNameText = TextData(displayFileName, textColor, isMarkdown = 1, markdownVersion = 2)
                    // Only the size goes into docMediaData; the icon comes from
                    // defaultDocAttachmentConfig and the progress color is the kit accent color.
                    val docBubbleData =
                        DocBubbleData(
                            path = url,
                            text = textData,
                            linkColor = linkColor,
                            isExpanded = isSliceable,
                            bubbleReactionIcon = reaction,
                            replyData = replyData,
                            deliveryStatus = status,
                            deliveryStatusColor = color,
                            hasPrimaryUserRead = isRead,
                            messageId = messageId,
                            internalMessageId = messageBody.internalMessageId,
                            owner = ownerData,
                            timeData = time,
                            timestamp = timestamp,
                            bubbleLeftIcon = messageBody.bubbleProperties?.leftIcon,
                            bubbleLeftIconPopUp = messageBody.leftIconPopUp,
                            bottomContainerData = messageBody.bottomContainer.createBubbleBottomContainerData(),
                            bubbleColor = bg,
                            key = dataMessage.key,
                            progressColorData = ChatUiKit.accentColorData,
                            icon = ChatSdkConfig.defaultDocAttachmentConfig.bubbleImage,
                            displayFileName = fileNameText,
                            docMediaData = MediaMetaData(size = dataMessage.metadata?.size),
                            strokeColor = borderColor,
                            shouldShowTimestamp = timeStampDisplayEnabled && !isChatV2,
                            shouldShowReadStatus = blueTickConfig,
                            shouldShowHeader = isChatV2,
                            subtitle = if (isChatV2) messageBody.senderInfo?.headerText else null
                        )
                    return MessageSectionItem(docBubbleData)
                }

                is UnSupportedBubbleType -> {
                    // Unsupported content becomes a text bubble holding the
                    // chat_sdk_un_supported_message_text string in the unsupported color, with a
                    // left icon in that same color; it never starts collapsed.
                    val unsupportedColor = ChatColors.getOwnerUnsupportedMessageColor(ownerType)
                    val text = ChatSdk.applicationContext?.resources?.getString(R.string.chat_sdk_un_supported_message_text) ?: ""
                    val textData = TextData(text, unsupportedColor, isMarkdown = 1, markdownVersion = 2)
                    if (isChatV2) {
                        ownerData.apply {
                            ownerName = TextData(messageBody.senderInfo?.senderName, if (isUser) ChatColors.getOutgoingUsernameColor() else ChatColors.getIncomingUsernameColor())
                            ownerPicture = ownerData.ownerPicture
                        }
                    }
                    val textBubbleData =
                        TextBubbleData(
                            text = textData,
                            linkColor = linkColor,
                            isExpanded = true,
                            messageId = messageId,
                            internalMessageId = messageBody.internalMessageId,
                            timeData = time,
                            timestamp = timestamp,
                            owner = ownerData,
                            replyData = replyData,
                            deliveryStatus = status,
                            deliveryStatusColor = color,
                            leftIcon = IconData("E880", color = unsupportedColor),
                            bubbleReactionIcon = reaction,
                            hasPrimaryUserRead = isRead,
                            bottomContainerData = messageBody.bottomContainer.createBubbleBottomContainerData(),
                            bubbleColor = bg,
                            strokeColor = borderColor,
                            shouldShowTimestamp = timeStampDisplayEnabled && !isChatV2,
                            shouldShowReadStatus = blueTickConfig,
                            shouldShowHeader = isChatV2,
                            subtitle = if (isChatV2) messageBody.senderInfo?.headerText else null
                        )
                    return MessageSectionItem(textBubbleData)
                }

                is SystemMessageTextData -> {
                    // System messages carry no name, reply, status or bubble colors; the system
                    // border color goes in as linkColor and the background comes from the system
                    // message config.
                    val textData = TextData(dataMessage.content, ChatColors.getSystemMessageTextColor(), isMarkdown = 1, markdownVersion = 2)
                    val systemOwnerData = OwnerData(ownerType, clientId, senderId, messageBody.senderInfo?.senderInfoId, ownerName = null)
                    val systemMessageData = SystemMessageType1Data(
                        message = textData,
                        linkColor = ChatColors.getSystemMessageBorderColor(),
                        backgroundColor = ChatSdkConfig.colorConfig?.messaging?.systemMessage?.bgColor,
                        messageId = messageId,
                        internalMessageId = messageBody.internalMessageId,
                        owner = systemOwnerData,
                        timestamp = timestamp,
                        hasPrimaryUserRead = isRead
                    )
                    return MessageSectionItem(systemMessageData)
                }

                is SeparatorMessageData -> {
                    // Non-empty content wins; otherwise the session timestamp is formatted by
                    // getDateTimeInString, and with neither the text is null.
                    val content = if (!dataMessage.content.isNullOrEmpty()) {
                        dataMessage.content
                    } else {
                        dataMessage.sessionTimeStamp?.let { it.getDateTimeInString() }
                    }
                    val textData = TextData(content, isMarkdown = 1, markdownVersion = 2)
                    val separatorOwnerData = OwnerData(ownerType, clientId, senderId, messageBody.senderInfo?.senderInfoId, ownerName = null)
                    val separatorData = SeparatorMessageType1Data(
                        message = textData,
                        backgroundColor = ChatSdkConfig.colorConfig?.messaging?.systemMessage?.bgColor,
                        messageId = messageId,
                        internalMessageId = messageBody.internalMessageId,
                        owner = separatorOwnerData,
                        timestamp = timestamp,
                        hasPrimaryUserRead = isRead
                    )
                    return MessageSectionItem(separatorData)
                }

                is ZiaBotCardResponse -> {
                    // A card needs both a header and segments; missing either falls through to the
                    // decode-failure log. The header's color is set to the owner text color on the
                    // response object itself.
                    val header = dataMessage.header
                    val segments = dataMessage.segments
                    if (header != null && segments != null) {
                        // Without media the card is a ZiaBaseChatBubbleData; image or video media
                        // give a ZiaImageChatBubbleData, and any other media falls through to the
                        // log.
                        if (dataMessage.media == null) {
                            val internalMessageId = messageBody.internalMessageId
                            header.color = textColor
                            val labels = listOf(ZiaLabelText(null, header))
                            // Each segment becomes one child with id -1L, value "-1" and empty
                            // content; everything the segment holds goes through the type that
                            // parseCardSegment returns.
                            val children = segments.map { segment ->
                                ZiaInteractiveChildData(parseCardSegment(segment), -1L, "-1", ZiaInteractiveChildContent(emptyList()), null)
                            }
                            // Card options are always visible, and ttl is fixed at 0.
                            val options = ZiaInteractiveChildOptions(true, children)
                            val cardBubbleData = ZiaBaseChatBubbleData(
                                topLevelMessages = labels,
                                buttonsData = null,
                                interactiveChildOptions = options,
                                ttl = 0L,
                                messageId = messageId,
                                internalMessageId = internalMessageId,
                                owner = ownerData,
                                timeData = time,
                                timestamp = timestamp,
                                bubbleReactionIcon = reaction,
                                bubbleColor = bg,
                                strokeColor = borderColor,
                                shouldShowTimestamp = timeStampDisplayEnabled && !isChatV2,
                                shouldShowReadStatus = blueTickConfig
                            )
                            return MessageSectionItem(cardBubbleData)
                        }
                        when (val mediaContent = dataMessage.media?.mediaContent) {
                            is ImageMessageData -> {
                                val internalMessageId = messageBody.internalMessageId
                                header.color = textColor
                                val labels = listOf(ZiaLabelText(null, header))
                                val children = segments.map { segment ->
                                    ZiaInteractiveChildData(parseCardSegment(segment), -1L, "-1", ZiaInteractiveChildContent(emptyList()), null)
                                }
                                val options = ZiaInteractiveChildOptions(true, children)
                                // The image url falls back to empty, downloading follows the
                                // auto-download config, and image metadata is null here, while the
                                // video case adds the duration.
                                val imageData = ImageData(
                                    url = mediaContent.url ?: "",
                                    height = mediaContent.height,
                                    width = mediaContent.width)
                                val cardBubbleData = ZiaImageChatBubbleData(
                                    topLevelMessages = labels,
                                    buttonsData = null,
                                    interactiveChildOptions = options,
                                    ttl = 0L,
                                    messageId = messageId,
                                    internalMessageId = internalMessageId,
                                    owner = ownerData,
                                    timeData = time,
                                    timestamp = timestamp,
                                    bubbleReactionIcon = reaction,
                                    bubbleColor = bg,
                                    image = imageData,
                                    imageNetworkState = ImageNetworkState.TO_BE_DOWNLOADED,
                                    key = mediaContent.key,
                                    localMediaType = LocalMediaType.IMAGE,
                                    shouldDownload = ChatSdkConfig.isImageFlowAutoDownloadEnabled(),
                                    imageBubbleMetaData = null,
                                    strokeColor = borderColor,
                                    shouldShowTimestamp = timeStampDisplayEnabled && !isChatV2,
                                    shouldShowReadStatus = blueTickConfig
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
                                val mediaMetaData = MediaMetaData(duration = mediaContent.videoAttributes?.duration)
                                val imageData = ImageData(
                                    url = mediaContent.url ?: "",
                                    height = mediaContent.height,
                                    width = mediaContent.width)
                                val cardBubbleData = ZiaImageChatBubbleData(
                                    topLevelMessages = labels,
                                    buttonsData = null,
                                    interactiveChildOptions = options,
                                    ttl = 0L,
                                    messageId = messageId,
                                    internalMessageId = internalMessageId,
                                    owner = ownerData,
                                    timeData = time,
                                    timestamp = timestamp,
                                    bubbleReactionIcon = reaction,
                                    bubbleColor = bg,
                                    image = imageData,
                                    imageNetworkState = ImageNetworkState.TO_BE_DOWNLOADED,
                                    key = mediaContent.key,
                                    localMediaType = LocalMediaType.VIDEO,
                                    shouldDownload = ChatSdkConfig.isImageFlowAutoDownloadEnabled(),
                                    imageBubbleMetaData = mediaMetaData,
                                    strokeColor = borderColor,
                                    shouldShowTimestamp = timeStampDisplayEnabled && !isChatV2,
                                    shouldShowReadStatus = blueTickConfig
                                )
                                return MessageSectionItem(cardBubbleData)
                            }
                        }
                    }
                }

                is ZiaBotQuestionResponse -> {
                    // A question needs view, ttl and labels; a missing one falls through to the
                    // log.
                    val view = dataMessage.view
                    val ttl = dataMessage.ttl
                    val labels = dataMessage.view?.content?.labels
                    if (view != null && ttl != null && labels != null) {
                        val options: List<ZiaViewContentDataOptions> =
                            dataMessage.view?.content?.optionInfo?.options ?: emptyList()
                        // Options show only when optionInfo.view is exactly "visible" and at least
                        // one option exists; the children are built either way.
                        val isOptionsVisible = dataMessage.view?.content?.optionInfo?.view == "visible" && options.isNotEmpty()
                        val children = ArrayList<ZiaInteractiveChildData>()
                        for (option in options) {
                            val optionId = option.id
                            val valueId = option.valueId
                            // An option missing id or valueId is dropped without a log; among its
                            // buttons, only entries that have buttonData are kept.
                            val child = if (optionId != null && valueId != null) {
                                val buttons = option.content?.buttons?.mapNotNullTo(ArrayList<ButtonData>()) { it.buttonData }
                                val types = parseInteractiveOptions(option)
                                val optionLabels = option.content?.labels?.map { ZiaLabelText(null, it) } ?: emptyList()
                                // The option's items become rows through ChatSnippetHelper and are
                                // carried in the child content with its labels.
                                val items = ChatSnippetHelper.convertToRvData(option.content?.items)
                                val content = ZiaInteractiveChildContent(optionLabels, items)
                                ZiaInteractiveChildData(
                                    types,
                                    optionId,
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
                        val childOptions = ZiaInteractiveChildOptions(isOptionsVisible, children)
                        // Same split as cards: no media gives ZiaBaseChatBubbleData, image or
                        // video media gives ZiaImageChatBubbleData, and other media reaches the
                        // log.
                        if (dataMessage.media == null) {
                            val viewType = view.type
                            val internalMessageId = messageBody.internalMessageId
                            // Besides building the list, map sets each label's color to the owner
                            // text color on the response object.
                            val labelTexts = labels.map { label ->
                                label.color = textColor
                                ZiaLabelText(null, label)
                            }
                            // Top-level buttons keep only entries with buttonData; the view type
                            // and the server ttl go into the bubble.
                            val buttons = dataMessage.view?.content?.buttons?.mapNotNullTo(ArrayList<ButtonData>()) { it.buttonData }
                            val questionBubbleData = ZiaBaseChatBubbleData(
                                topLevelMessages = labelTexts,
                                buttonsData = buttons,
                                interactiveChildOptions = childOptions,
                                ttl = ttl,
                                type = viewType,
                                messageId = messageId,
                                internalMessageId = internalMessageId,
                                owner = ownerData,
                                timeData = time,
                                timestamp = timestamp,
                                bubbleReactionIcon = reaction,
                                bubbleColor = bg,
                                strokeColor = borderColor,
                                shouldShowTimestamp = timeStampDisplayEnabled && !isChatV2,
                                shouldShowReadStatus = blueTickConfig
                            )
                            return MessageSectionItem(questionBubbleData)
                        }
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
                                    height = mediaContent.height,
                                    width = mediaContent.width)
                                val questionBubbleData = ZiaImageChatBubbleData(
                                    topLevelMessages = labelTexts,
                                    buttonsData = buttons,
                                    interactiveChildOptions = childOptions,
                                    ttl = ttl,
                                    type = viewType,
                                    messageId = messageId,
                                    internalMessageId = internalMessageId,
                                    owner = ownerData,
                                    timeData = time,
                                    timestamp = timestamp,
                                    bubbleReactionIcon = reaction,
                                    bubbleColor = bg,
                                    image = imageData,
                                    imageNetworkState = ImageNetworkState.TO_BE_DOWNLOADED,
                                    key = mediaContent.key,
                                    localMediaType = LocalMediaType.IMAGE,
                                    shouldDownload = ChatSdkConfig.isImageFlowAutoDownloadEnabled(),
                                    imageBubbleMetaData = null,
                                    strokeColor = borderColor,
                                    shouldShowTimestamp = timeStampDisplayEnabled && !isChatV2,
                                    shouldShowReadStatus = blueTickConfig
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
                                    height = mediaContent.height,
                                    width = mediaContent.width)
                                val questionBubbleData = ZiaImageChatBubbleData(
                                    topLevelMessages = labelTexts,
                                    buttonsData = buttons,
                                    interactiveChildOptions = childOptions,
                                    ttl = ttl,
                                    type = viewType,
                                    messageId = messageId,
                                    internalMessageId = internalMessageId,
                                    owner = ownerData,
                                    timeData = time,
                                    timestamp = timestamp,
                                    bubbleReactionIcon = reaction,
                                    bubbleColor = bg,
                                    image = imageData,
                                    imageNetworkState = ImageNetworkState.TO_BE_DOWNLOADED,
                                    key = mediaContent.key,
                                    localMediaType = LocalMediaType.VIDEO,
                                    shouldDownload = ChatSdkConfig.isImageFlowAutoDownloadEnabled(),
                                    imageBubbleMetaData = mediaMetaData,
                                    strokeColor = borderColor,
                                    shouldShowTimestamp = timeStampDisplayEnabled && !isChatV2,
                                    shouldShowReadStatus = blueTickConfig
                                )
                                return MessageSectionItem(questionBubbleData)
                            }
                        }
                    }
                }

                is LocationMessageData -> {
                    // Location uses the url, or empty, with the LOCATION state; its bottom
                    // container gets the same "solid" and "medium" defaults as email, changing the
                    // body's ButtonData in place.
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
                            image = imageData,
                            imageNetworkState = ImageNetworkState.LOCATION,
                            shouldDownload = isImageFlowAutoDownloadEnabled,
                            text = textData,
                            linkColor = linkColor,
                            isExpanded = isSliceable,
                            messageId = messageId,
                            internalMessageId = messageBody.internalMessageId,
                            timeData = time,
                            timestamp = timestamp,
                            owner = ownerData,
                            replyData = replyData,
                            deliveryStatus = status,
                            deliveryStatusColor = color,
                            bubbleReactionIcon = reaction,
                            imageBubbleMetaData = null,
                            hasPrimaryUserRead = isRead,
                            locationLatitude = dataMessage.latitude,
                            locationLongitude = dataMessage.longitude,
                            bottomContainerData = bottomContainerData,
                            bubbleColor = bg,
                            localMediaType = LocalMediaType.IMAGE,
                            strokeColor = borderColor,
                            shouldShowTimestamp = timeStampDisplayEnabled && !isChatV2,
                            shouldShowReadStatus = blueTickConfig,
                            shouldShowHeader = isChatV2,
                            subtitle = if (isChatV2) messageBody.senderInfo?.headerText else null
                        )
                    return MessageSectionItem(locationBubbleData)
                }

                is SnippetMessageResponse -> {
                    // If ChatSnippetHelper reports the snippets as unsupported, the whole message
                    // becomes the unsupported text bubble, which has no bottom container and no
                    // left icon pop-up.
                    if (!ChatSnippetHelper.areSnippetsSupported(dataMessage.items)) {
                        val unsupportedColor = ChatColors.getOwnerUnsupportedMessageColor(ownerType)
                        val text = ChatSdk.applicationContext?.resources?.getString(R.string.chat_sdk_un_supported_message_text) ?: ""
                        val textData = TextData(text, unsupportedColor, isMarkdown = 1, markdownVersion = 2)
                        val textBubbleData =
                            TextBubbleData(
                                text = textData,
                                linkColor = linkColor,
                                isExpanded = true,
                                messageId = messageId,
                                internalMessageId = messageBody.internalMessageId,
                                timeData = time,
                                timestamp = timestamp,
                                owner = ownerData,
                                replyData = replyData,
                                deliveryStatus = status,
                                deliveryStatusColor = color,
                                leftIcon = IconData("E880", color = unsupportedColor),
                                bubbleReactionIcon = reaction,
                                hasPrimaryUserRead = isRead,
                                bubbleColor = bg,
                                strokeColor = borderColor,
                                shouldShowTimestamp = timeStampDisplayEnabled && !isChatV2,
                                shouldShowReadStatus = blueTickConfig,
                                shouldShowHeader = isChatV2
                            )
                        return MessageSectionItem(textBubbleData)
                    }
                    // Expand and collapse data for the snippets is cached on the repo against the
                    // owner before the rows are built.
                    chatRepo.cacheExpandCollapseData(dataMessage.items, ownerData)
                    // The section's bubble is a SnippetMessageData with no name; the rows become
                    // the section's snippets, which buildChatItems places after it.
                    val snippetOwnerData = OwnerData(ownerType, clientId, senderId, messageBody.senderInfo?.senderInfoId, ownerName = null)
                    val snippetMessageData = SnippetMessageData(
                        messageId = messageId,
                        internalMessageId = messageBody.internalMessageId,
                        owner = snippetOwnerData,
                        timestamp = timestamp,
                        hasPrimaryUserRead = isRead
                    )
                    val items: List<SnippetResponseData>? = dataMessage.items
                    // Snippet width is offset by the sender's picture width, converted to pixels
                    val pictureWidth = ownerData.ownerPicture?.width?.let { dpToPX(it) } ?: 0
                    // Rows are built with the internal id, the direction and the picture width.
                    val rvItems = ChatSnippetHelper.convertToRvData(items, messageBody.internalMessageId, isUser, pictureWidth)
                    return MessageSectionItem(snippetMessageData, rvItems)
                }

                is InteractiveJourneyMessageResponse -> {
                    // Without a header the message returns null directly, skipping the decode log.
                    // Header and body go through convertToRvData separately, and the first header
                    // row becomes headerData.
                    val dynamicNodeContent = dataMessage.dynamicNodeContent
                    val header = dynamicNodeContent?.header
                    if (header != null) {
                        val headerItems = ChatSnippetHelper.convertToRvData(listOf(header), messageBody.internalMessageId)
                        val items = dynamicNodeContent?.items
                        val bodyList = ArrayList<ChatSnippetResponseData>()
                        if (items != null) {
                            bodyList.addAll(items)
                        }
                        val bodyItems = ChatSnippetHelper.convertToRvData(bodyList, messageBody.internalMessageId)
                        val internalMessageId = messageBody.internalMessageId
                        if (isChatV2) {
                            ownerData.ownerName = TextData(messageBody.senderInfo?.senderName, if (isUser) ChatColors.getOutgoingUsernameColor() else ChatColors.getIncomingUsernameColor())
                        }
                        val iconData = IconData("E880")
                        // The options are enabled unless readOnly is exactly true; null counts as
                        // enabled.
                        val isEnabled = messageBody.readOnly != true
                        val childType = ZiaGenericInteractiveChildType("generic")
                        val childContent = ZiaInteractiveChildContent(emptyList<ZiaLabelText>(), bodyItems)
                        // All body rows go into a single "generic" child with id -1L and an empty
                        // value.
                        val children = listOf(ZiaInteractiveChildData(childType, -1L, "", childContent, null))
                        val options = ZiaInteractiveChildOptions(isEnabled, children)
                        val headerSnippet: UniversalRvData? = headerItems.getSafely(0)
                        // Spacing and border come from the header's bubbleConfig; read status is
                        // never shown for journey messages.
                        val bubbleConfig = BaseChatSnippetBubbleConfig(header.bubbleConfig?.spacingConfig, header.bubbleConfig?.border)
                        // Journey Message
                        val journeyMessageData = JourneyMessageBubbleData(
                            replyData = replyData,
                            interactiveChildOptions = options,
                            ttl = 0L,
                            bubbleLeftIcon = iconData,
                            bubbleReactionIcon = reaction,
                            bubbleColor = bg,
                            shouldShowTimestamp = timeStampDisplayEnabled && !isChatV2,
                            shouldShowReadStatus = false,
                            shouldShowHeader = isChatV2,
                            messageId = messageId,
                            internalMessageId = internalMessageId,
                            owner = ownerData,
                            timeData = time,
                            timestamp = timestamp,
                            hasPrimaryUserRead = isRead,
                            interactiveOptionsLayoutConfig = LayoutConfigData(),
                            baseChatSnippetBubbleConfig = bubbleConfig,
                            pageId = dynamicNodeContent?.pageId,
                            journeyId = dynamicNodeContent?.journeyId,
                            journeyVariableId = dynamicNodeContent?.journeyVariableId,
                            messageSessionId = messageBody.chatSessionId,
                            headerData = headerSnippet
                        )
                        return MessageSectionItem(journeyMessageData)
                    }
                    return null
                }

                is ChatSnippetResponseData -> {
                    // A single snippet becomes a JourneyResponseMessageBubbleData; when no rows
                    // come back the result is null, without the decode log.
                    val rvItems = ChatSnippetHelper.convertToRvData(listOf(dataMessage), messageBody.internalMessageId)
                    if (rvItems.isNotEmpty()) {
                        val internalMessageId = messageBody.internalMessageId
                        // The time label uses the outgoing time color whichever side sent the
                        // message.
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
                            replyData = replyData,
                            bubbleColor = bg,
                            shouldShowTimestamp = timeStampDisplayEnabled && !isChatV2,
                            shouldShowReadStatus = blueTickConfig,
                            shouldShowHeader = isChatV2,
                            messageId = messageId,
                            internalMessageId = internalMessageId,
                            owner = ownerData,
                            timeData = timeText,
                            timestamp = timestamp,
                            hasPrimaryUserRead = isRead,
                            curatedSnippets = rvItems,
                            baseChatSnippetBubbleConfig = bubbleConfig,
                            messageSessionId = messageBody.chatSessionId
                        )
                        return MessageSectionItem(journeyResponseData)
                    }
                    return null
                }

                is DataMessageResponse -> {
                    // Data messages become DataMessageBubbleContent with only ids, owner and time;
                    // a null builderData leaves the journey ids null.
                    val builderData = dataMessage.builderData
                    val internalMessageId = messageBody.internalMessageId
                    if (isChatV2) {
                        ownerData.ownerName = TextData(messageBody.senderInfo?.senderName, if (isUser) ChatColors.getOutgoingUsernameColor() else ChatColors.getIncomingUsernameColor())
                    }
                    val timeText = TextData(
                        createReadableTimeString(timestamp),
                        ChatSdkConfig.colorConfig?.messaging?.outgoingMessage?.timeLabelColor,
                        isMarkdown = 1,
                        markdownVersion = 2
                    )
                    val dataMessageContent = DataMessageBubbleContent(
                        messageId = messageId,
                        internalMessageId = internalMessageId,
                        owner = ownerData,
                        timeData = timeText,
                        timestamp = timestamp,
                        journeyId = builderData?.journeyId,
                        journeyVariableId = builderData?.journeyVariableId,
                        pageId = builderData?.pageId
                    )
                    return MessageSectionItem(dataMessageContent)
                }
            }

            // Reached when a case matched but did not return, or no case matched; the values are
            // turned into strings, so a null type, version or internal id is logged as "null".
            ZChatSDKLogger.trackJumboLogs(
                "COULD_NOT_DECODE_MESSAGE",
                hashMapOf(
                    "type" to messageBody.contentType.toString(),
                    "version" to messageBody.content?.version.toString(),
                    "messageID" to messageBody.messageId,
                    "internal_message_id" to messageBody.internalMessageId.toString()
                )
            )
        }

        // Also reached when any of the four required values was null, in which case nothing is
        // logged.
        return null
    }

    /**
     * These functions neither hold state nor use chatRepo.
     */
    companion object {
        /**
         * Converts the queued email's attachments into media items; a null receiver or null
         * emailMessages gives an empty list. Each item's index is its position as a string, "0",
         * "1" and so on, its type follows metadata.mediaType with DOCUMENT as fallback, every item
         * uses the pdfConfig icon, and each is marked processed.
         */
        fun EmailMessagesQueueData?.toGenericMediaList(): ArrayList<ChatGenericMediaData> {
            val mediaList = ArrayList<ChatGenericMediaData>()
            this?.emailMessages?.forEachIndexed { index, messageData ->
                mediaList.add(
                    ChatGenericMediaData(
                        index.toString(),
                        when (messageData.metadata?.mediaType) {
                            LocalMediaType.IMAGE -> MediaType.IMAGE
                            LocalMediaType.VIDEO -> MediaType.VIDEO
                            LocalMediaType.PDF -> MediaType.PDF
                            else -> MediaType.DOCUMENT
                        },
                        ChatSdkConfig.pdfConfig.bubbleImage,
                        messageData.metadata?.display_name,
                        false,
                        path = messageData.mediaUri ?: "",
                        key = messageData.key,
                        mediaMetaData = messageData.metadata,
                        isProcessed = true,
                    )
                )
            }
            return mediaList
        }

        // Turns bot and bubble payloads into the models used for interactive options, card segments
        // and reply previews.

        @JvmStatic
        fun parseInteractiveOptions(options: ZiaViewContentDataOptions): ZiaInteractiveChildTypes =
            when (options.type) {
                "stepper" -> options.content?.action
                    ?.content?.let { it as? StepperActionContent }?.let {
                        // A stepper whose action content is a StepperActionContent gets maxCount
                        // from its maxValue; missing or other action content falls back to the
                        // normal type, and so does any unknown or null option type.
                        ZiaStepperInteractiveType(maxCount = it.maxValue)
                    } ?: ZiaNormalInteractiveType()
                "radio" -> ZiaRadioInteractiveChildType()
                "textBox" -> ZiaTextBoxInteractiveType()
                "normal" -> ZiaNormalInteractiveType()
                else -> ZiaNormalInteractiveType()
            }

        /**
         * Chooses a child type by the segment's content class: key/value content keeps only items
         * that have both key and value, TextData content carries the text, and a null segment type
         * or any other content gives ZiaNormalInteractiveType.
         */
        @JvmStatic
        fun parseCardSegment(segment: ZiaBotCardSegmentResponse): ZiaInteractiveChildTypes =
            when (val content = segment.content) {
                is ZiaBotCardSegmentContentResponse -> segment.type?.let {
                    // The margin passes through, and the text slot is null for key/value content,
                    // while text content leaves margin and items null.
                    ZiaCardNonInteractiveType(
                        cardType = it,
                        cardContent = ZiaCardItem(
                            content.margin,
                            content.items?.mapNotNull { item ->
                                val key = item.key
                                val value = item.value
                                // Items without both a key and a value are skipped
                                if (key != null && value != null) ZiaCardItemContent(key, value) else null
                            },
                            null
                        )
                    )
                }
                is TextData -> segment.type?.let {
                    ZiaCardNonInteractiveType(
                        cardType = it,
                        cardContent = ZiaCardItem(null, null, content)
                    )
                }
                else -> null
            } ?: ZiaNormalInteractiveType()

        /**
         * Builds the quote preview for a reply to replyTo. Colors follow isOutgoing, and separator
         * colors follow whether replyTo's owner is SENDER or ZIA_SENDER. Each bubble class has its
         * own preview text; the first matching branch wins, so a class extending two listed types
         * takes the earlier one. Other classes are logged as REPLY_PARSING_FAILED and give null.
         */
        @JvmStatic
        fun buildReplyData(replyTo: BaseBubbleData, isOutgoing: Boolean): ReplyData? {
            // isZiaSender is true for SENDER owners as well as ZIA_SENDER.
            val isZiaSender = replyTo.owner?.ownerType == OwnerType.SENDER ||
                    replyTo.owner?.ownerType == OwnerType.ZIA_SENDER

            val replyTextColor = ChatColors.getReplyTextColor(isOutgoing)
            val replyUsernameColor = ChatColors.getReplyUsernameColor(isOutgoing)
            // The owner is copied with its name replaced; an empty or missing name becomes the
            // chat_sdk_owner_you string from ChatUiKit, and a null owner gives a null sender.
            val userOwnerData = replyTo.owner?.let {
                val ownerName = replyTo.owner?.ownerName?.text
                it.copy(
                    ownerName = TextData(
                        if (ownerName.isNullOrEmpty()) {
                            ChatUiKit.getString(R.string.chat_sdk_owner_you)
                        } else {
                            ownerName
                        },
                        replyUsernameColor
                    )
                )
            }

            val replyBgColor = ChatColors.getReplyBgColor(isOutgoing)
            val verticalSeparatorColor = ChatColors.getVerticalSeparatorColor(isZiaSender)
            val horizontalSeparatorColor = ChatColors.getReplyHorizontalSeparatorColor(isZiaSender)

            // Every branch turns a missing internal id into an empty string and shows one line.
            // Email previews try the parsed rich text, then the plain text, then the
            // chat_email_message string if HTML exists, then chat_files if media exists, else
            // empty; attachment previews try only the text and then chat_files.
            return when (replyTo) {
                is TextBubbleData -> ReplyData(
                    internalMessageId = replyTo.internalMessageId ?: "",
                    sender = userOwnerData,
                    leftIcon = replyTo.leftIcon?._code?.let {
                        // Text quotes reuse the bubble's own left icon code in the reply text
                        // color.
                        IconData(it, color = replyTextColor)
                    },
                    message = TextData(
                        replyTo.text.text,
                        replyTextColor,
                        maxLines = 1,
                        overflow = 2
                    ),
                    thumbImage = null,
                    bgColor = replyBgColor,
                    verticalSeparatorColor = verticalSeparatorColor,
                    horizontalSeparatorColor = horizontalSeparatorColor
                )
                is ImageBubbleData -> ReplyData(
                    internalMessageId = replyTo.internalMessageId ?: "",
                    sender = userOwnerData,
                    leftIcon = IconData(
                        when (replyTo.imageNetworkState) {
                            // The icon is chosen by checking the location state first, then video,
                            // with a third code for all other images.
                            ImageNetworkState.LOCATION -> "E92B"
                            else -> {
                                when (replyTo.localMediaType) {
                                    LocalMediaType.VIDEO -> "E8A2"
                                    else -> "E94D"
                                }
                            }
                        },
                        color = replyTextColor
                    ),
                    message = TextData(
                        when (replyTo.text?.text.isNullOrEmpty()) {
                            // Without a caption the preview falls back to the location, video or
                            // photo string in the same order; without an application context it
                            // becomes empty.
                            true -> when (replyTo.imageNetworkState) {
                                ImageNetworkState.LOCATION -> ChatSdk.applicationContext?.resources?.getString(R.string.chat_sdk_location)
                                else -> when (replyTo.localMediaType) {
                                    LocalMediaType.VIDEO -> ChatSdk.applicationContext?.resources?.getString(R.string.chat_sdk_video)
                                    else -> ChatSdk.applicationContext?.resources?.getString(R.string.chat_sdk_photo)
                                }
                            }
                            // The thumbnail is the bubble's own ImageData with cacheKey set to its
                            // key; apply changes that object rather than a copy.
                            false -> replyTo.text?.text
                        } ?: "",
                        replyTextColor,
                        maxLines = 1,
                        overflow = 2
                    ),
                    thumbImage = replyTo.image.apply { cacheKey = replyTo.key },
                    bgColor = replyBgColor,
                    verticalSeparatorColor = verticalSeparatorColor,
                    horizontalSeparatorColor = horizontalSeparatorColor
                )
                is ZiaBaseChatBubbleData -> ReplyData(
                    internalMessageId = replyTo.internalMessageId ?: "",
                    sender = userOwnerData,
                    leftIcon = null,
                    message = TextData(
                        replyTo.topLevelMessages.getSafely(0)?.textData?.text,
                        replyTextColor,
                        maxLines = 1,
                        overflow = 2
                    ),
                    thumbImage = null,
                    bgColor = replyBgColor,
                    verticalSeparatorColor = verticalSeparatorColor,
                    horizontalSeparatorColor = horizontalSeparatorColor
                )
                is AudioBubbleData -> ReplyData(
                    internalMessageId = replyTo.internalMessageId ?: "",
                    sender = userOwnerData,
                    leftIcon = IconData("E967", color = replyTextColor),
                    message = TextData(
                        when (replyTo.text?.text.isNullOrEmpty()) {
                            // Audio without a caption shows its duration through getTimeString,
                            // using 0 when no duration is known.
                            true -> getTimeString((replyTo.audioMetaData?.duration ?: 0)
                                .toLong())
                            false -> replyTo.text?.text
                        },
                        replyTextColor,
                        maxLines = 1,
                        overflow = 2
                    ),
                    thumbImage = null,
                    bgColor = replyBgColor,
                    verticalSeparatorColor = verticalSeparatorColor,
                    horizontalSeparatorColor = horizontalSeparatorColor,
                )
                is DocBubbleData -> ReplyData(
                    internalMessageId = replyTo.internalMessageId ?: "",
                    sender = userOwnerData,
                    leftIcon = IconData("E9BC", color = replyTextColor),
                    message = TextData(
                        when (replyTo.displayFileName?.text.isNullOrEmpty()) {
                            // Documents show the display file name, or the chat_sdk_doc string
                            // when it is empty.
                            true -> ChatSdk.applicationContext?.resources?.getString(R.string.chat_sdk_doc) ?: ""
                            false -> replyTo.displayFileName?.text
                        },
                        replyTextColor,
                        maxLines = 1,
                        overflow = 2
                    ),
                    thumbImage = null,
                    bgColor = replyBgColor,
                    verticalSeparatorColor = verticalSeparatorColor,
                    horizontalSeparatorColor = horizontalSeparatorColor
                )
                is WebViewBubbleData -> ReplyData(
                    internalMessageId = replyTo.internalMessageId ?: "",
                    sender = userOwnerData,
                    leftIcon = null,
                    message = TextData(
                        replyTo.richText?.let { text ->
                            if (text.isNotEmpty()) text.toString() else null
                        } ?: replyTo.text?.let { text ->
                            if (!text.text.isNullOrEmpty()) text.text else null
                        } ?: replyTo.htmlString?.let { text ->
                            if (text.isNotEmpty()) ChatSdk.applicationContext?.resources?.getString(
                                R.string.chat_email_message
                            ) ?: "" else null
                        } ?: replyTo.mediaList?.let { files ->
                            if (files.isNotEmpty()) ChatSdk.applicationContext?.resources?.getString(
                                R.string.chat_files
                            ) ?: "" else null
                        } ?: "",
                        replyTextColor,
                        maxLines = 1,
                        overflow = 2
                    ),
                    thumbImage = null,
                    bgColor = replyBgColor,
                    verticalSeparatorColor = verticalSeparatorColor,
                    horizontalSeparatorColor = horizontalSeparatorColor,
                )
                is AttachmentBubbleData -> ReplyData(
                    internalMessageId = replyTo.internalMessageId ?: "",
                    sender = userOwnerData,
                    leftIcon = null,
                    message = TextData(
                        replyTo.text?.let { text ->
                            if (!text.text.isNullOrEmpty()) text.text else null
                        } ?: replyTo.mediaList?.let { files ->
                            if (files.isNotEmpty()) ChatSdk.applicationContext?.resources?.getString(
                                R.string.chat_files
                            ) ?: "" else null
                        } ?: "",
                        replyTextColor,
                        maxLines = 1,
                        overflow = 2
                    ),
                    thumbImage = null,
                    bgColor = replyBgColor,
                    verticalSeparatorColor = verticalSeparatorColor,
                    horizontalSeparatorColor = horizontalSeparatorColor,
                )
                is JourneyMessageBubbleData -> {
                    // Journey quotes take the header title only when the header is a
                    // ChatTextSnippetType3Data; otherwise the text is null.
                    ReplyData(
                        internalMessageId = replyTo.internalMessageId ?: "",
                        sender = userOwnerData,
                        leftIcon = null,
                        message = TextData(
                            (replyTo.headerData as? ChatTextSnippetType3Data)?.titleData?.text,
                            replyTextColor,
                            maxLines = 1,
                            overflow = 2
                        ),
                        thumbImage = null,
                        bgColor = replyBgColor,
                        verticalSeparatorColor = verticalSeparatorColor,
                        horizontalSeparatorColor = horizontalSeparatorColor,
                    )
                }
                is JourneyResponseMessageBubbleData -> {
                    // Journey responses quote the first curated snippet's title, under the same
                    // type check.
                    ReplyData(
                        internalMessageId = replyTo.internalMessageId ?: "",
                        sender = userOwnerData,
                        leftIcon = null,
                        message = TextData(
                            (replyTo.curatedSnippets?.getSafely(0) as? ChatTextSnippetType3Data)?.titleData?.text,
                            replyTextColor,
                            maxLines = 1,
                            overflow = 2
                        ),
                        thumbImage = null,
                        bgColor = replyBgColor,
                        verticalSeparatorColor = verticalSeparatorColor,
                        horizontalSeparatorColor = horizontalSeparatorColor,
                    )
                }
                else -> {
                    // The bubble's toString goes into the log, and the reply shows no quote.
                    ZChatSDKLogger.trackJumboLogs(
                        ename = "REPLY_PARSING_FAILED",
                        extra1 = replyTo.toString(),
                    )
                    null
                }
            }
        }

        /**
         * Flattens a ReplyData into the stored ReplyMessageData; these are the fields
         * addFailedMessageItems reads back to rebuild a quote, and colors are not stored but
         * chosen again at that point.
         */
        fun toReplyMessageData(replyData: ReplyData): ReplyMessageData = ReplyMessageData(
            internalMessageId = replyData.internalMessageId,
            text = replyData.message.text,
            thumbImage = replyData.thumbImage?.url,
            leftIconCode = replyData.leftIcon?._code,
            ownerName = replyData.sender?.ownerName?.text,
            ownerId = replyData.sender?.ownerId,
            ownerClientId = replyData.sender?.ownerClientId
        )

        /**
         * Builds the bubble for a text being sent, with status SENDING, no internal id and the
         * current time as its timestamp; all colors are the outgoing ones from ChatColors.
         */
        fun createSendingTextBubble(
            message: String,
            messageId: String,
            replyData: ReplyData?,
            sendingMessageClientData: SendingMessageClientData?
        ): TextBubbleData {

            // Timestamp and time label both use this moment, the time the bubble is created
            // locally.
            val timestamp = System.currentTimeMillis()

            // Only an explicit "false" in the window config turns these off
            val isBlueTickDisplayEnabled = ChatSdkConfig.chatWindowConfig?.blueTickDisplayEnabled != false
            val isTimestampDisplayEnabled = ChatSdkConfig.chatWindowConfig?.timestampDisplayEnabled != false

            // A blank name gives no name data; the value is the subtitle in every mode and the
            // owner name outside chat_v2.
            val ownerNameTextData = if (!sendingMessageClientData?.ownerName.isNullOrBlank()) {
                TextData(sendingMessageClientData?.ownerName, ChatColors.getOutgoingUsernameColor())
            } else {
                null
            }

            val isChatV2 = ChatSdkConfig.chatWindowConfig?.templateType == "chat_v2"
            // The user's photo is used only in chat_v2; elsewhere the owner has no picture.
            val userPhotoUrl = if (isChatV2) ChatCoreResourceUtils.getChatCoreInitInterface()?.userPhotoURL else null

            // Without a core init interface the owner falls back to client id 1 and an empty user
            // id. Texts over 512 characters start collapsed.
            return TextBubbleData(
                text = TextData(
                    message,
                    ChatColors.getOutgoingTextColor(),
                    isMarkdown = 1,
                    markdownVersion = 2
                ),
                linkColor = ChatColors.getOutgoingLinkAttributesColor(),
                messageId = messageId,
                isExpanded = message.length <= 512,
                timeData = TextData(
                    // Create the date and set in bubble created time only
                    createReadableTimeString(timestamp),
                    ChatSdkConfig.colorConfig?.messaging?.outgoingMessage?.timeLabelColor,
                    isMarkdown = 1,
                    markdownVersion = 2
                ),
                timestamp = timestamp,
                owner = OwnerData(
                    ownerType = OwnerType.SENDER,
                    ownerClientId = ChatCoreResourceUtils.getChatCoreInitInterface()?.clientId ?: 1,
                    ownerId = ChatCoreResourceUtils.getChatCoreInitInterface()?.getUserId() ?: "",
                    ownerPicture = userPhotoUrl?.run { ImageData(this) },
                    ownerName = if (isChatV2) TextData(ChatCoreResourceUtils.getChatCoreInitInterface()?.userName) else ownerNameTextData
                ),
                replyData = replyData,
                deliveryStatus = DeliveryStatus.SENDING,
                deliveryStatusColor = ChatColors.getDeliveryStatusColor(DeliveryStatus.SENDING),
                bubbleColor = ChatColors.getOutgoingBgColor(),
                strokeColor = ChatColors.getOutgoingBorderColor(),
                shouldShowTimestamp = isTimestampDisplayEnabled && !isChatV2,
                shouldShowReadStatus = isBlueTickDisplayEnabled,
                shouldShowHeader = isChatV2,
                subtitle = ownerNameTextData,
                internalMessageId = null,
                hasPrimaryUserRead = null,
            )
        }

        /**
         * True when any read user matches the current user by client id and user id; a null or
         * empty list gives false.
         */
        fun containsCurrentUser(userList: List<EventUser>?): Boolean {
            val eventUsers = userList ?: return false
            return eventUsers.any {
                ChatMediaUtils.isCurrentUser(clientId = it.clientId, userId = it.userId)
            }
        }
    }
}
