package com.zomato.chatsdk.chatsdk

import com.zomato.chatsdk.chatcorekit.network.response.EventUser
import com.zomato.chatsdk.chatcorekit.utils.ChatCoreResourceUtils
import com.zomato.chatsdk.chatuikit.data.OwnerData
import com.zomato.chatsdk.chatuikit.data.OwnerType
import com.zomato.chatsdk.chatuikit.data.ReplyData
import com.zomato.chatsdk.chatuikit.data.TextBubbleData
import com.zomato.chatsdk.chatuikit.helpers.createReadableTimeString
import com.zomato.chatsdk.chatuikit.helpers.DeliveryStatus
import com.zomato.chatsdk.repositories.data.ReplyMessageData
import com.zomato.chatsdk.repositories.data.SendingMessageClientData
import com.zomato.ui.atomiclib.data.image.ImageData
import com.zomato.ui.atomiclib.data.text.TextData

object ChatBubbleHelper {

    /**
     * A null sender leaves username, ownerId and ownerClientId null; a null thumb image or icon
     * likewise gives null.
     */
    fun toReplyMessageData(replyData: ReplyData): ReplyMessageData = ReplyMessageData(
        id = replyData.internalMessageId,
        text = replyData.message.text,
        thumbURL = replyData.thumbImage?.url,
        icon = replyData.leftIcon?._code,
        username = replyData.sender?.ownerName?.text,
        ownerId = replyData.sender?.ownerId,
        ownerClientId = replyData.sender?.ownerClientId
    )

    fun createSendingTextBubble(
        message: String,
        messageId: String,
        replyData: ReplyData?,
        sendingMessageClientData: SendingMessageClientData?
    ): TextBubbleData {

        // One timestamp feeds both the time label and createdTimestamp, so the shown time and the
        // stored creation time always agree.
        val timestamp = System.currentTimeMillis()

        // Only an explicit "false" in the window config turns these off
        val isBlueTickDisplayEnabled = ChatSdkConfig.chatWindowConfig?.blueTickDisplayEnabled != false
        val isTimestampDisplayEnabled = ChatSdkConfig.chatWindowConfig?.timestampDisplayEnabled != false

        // A null or blank owner name gives null, so no name label is built.
        val ownerNameTextData = if (!sendingMessageClientData?.ownerName.isNullOrBlank()) {
            TextData(sendingMessageClientData?.ownerName, ChatColors.getOutgoingUsernameColor())
        } else {
            null
        }

        // chat_v2 takes the sender photo and name from the init interface; other templates show no
        // photo and use the client-data owner name.
        val isChatV2 = ChatSdkConfig.chatWindowConfig?.templateType == "chat_v2"
        val userPhotoUrl = if (isChatV2) ChatCoreResourceUtils.getChatCoreInitInterface()?.getUserPhotoURL() else null

        // The header line needs timestamp display on and a non-chat_v2 template; clientName is set
        // either way but only shown in chat_v2.
        return TextBubbleData(
            text = TextData(
                message,
                ChatColors.getOutgoingTextColor(),
                maxLines = 1,
                minLines = 2
            ),
            linkAttributesColor = ChatColors.getOutgoingLinkAttributesColor(),
            bubbleId = messageId,
            showBuffer = message.length <= 512,
            timeData = TextData(
                // Create the date and set in bubble created time only
                createReadableTimeString(timestamp),
                ChatSdkConfig.colorConfig?.messaging?.outgoingMessage?.timeLabelColor,
                maxLines = 1,
                minLines = 2
            ),
            createdTimestamp = timestamp,
            ownerData = OwnerData(
                ownerType = OwnerType.SENDER,
                ownerClientId = ChatCoreResourceUtils.getChatCoreInitInterface()?.getClientId() ?: 1,
                ownerId = ChatCoreResourceUtils.getChatCoreInitInterface()?.getUserId() ?: "",
                ownerImage = userPhotoUrl?.run { ImageData(this) },
                ownerName = if (isChatV2) TextData(ChatCoreResourceUtils.getChatCoreInitInterface()?.getUserName()) else ownerNameTextData
            ),
            replyData = replyData,
            deliveryStatus = DeliveryStatus.SENDING,
            deliveryStatusColor = ChatColors.getDeliveryStatusColor(DeliveryStatus.SENDING),
            bgColor = ChatColors.getOutgoingBgColor(),
            strokeColor = ChatColors.getOutgoingBorderColor(),
            showHeaderLine = isTimestampDisplayEnabled && !isChatV2,
            isBlueTickDisplayEnabled = isBlueTickDisplayEnabled,
            showClientName = isChatV2,
            clientName = ownerNameTextData,
        )
    }

    /**
     * A null or empty list returns false; any one matching user returns true.
     */
    fun containsCurrentUser(userList: List<EventUser>?): Boolean {
        val eventUsers = userList ?: return false
        return eventUsers.any {
            ChatMediaUtils.isCurrentUser(clientId = it.clientId, userId = it.userId)
        }
    }
}
