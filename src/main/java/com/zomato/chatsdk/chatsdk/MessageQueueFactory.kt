/*
 * Builds the queue entries for outgoing chat messages: one for a single photo or video, and one
 * for an email-style message carrying several media items. Each builder first wraps the media
 * details in its own payload type, then puts that payload in a SendMessageQueueData with the
 * message id, version, reply and sender data, and the current user's photo URL.
 */
package com.zomato.chatsdk.chatsdk

import com.zomato.chatsdk.chatcorekit.network.request.BuilderBodyData
import com.zomato.chatsdk.chatcorekit.network.request.SupportedContentTypes
import com.zomato.chatsdk.chatcorekit.utils.ChatCoreResourceUtils
import com.zomato.chatsdk.chatuikit.data.LocalMediaType
import com.zomato.chatsdk.chatuikit.data.MediaMetaData
import com.zomato.chatsdk.repositories.data.EmailMessageQueueData
import com.zomato.chatsdk.repositories.data.EmailMessagesQueueData
import com.zomato.chatsdk.repositories.data.MediaMessageQueueData
import com.zomato.chatsdk.repositories.data.ReplyMessageData
import com.zomato.chatsdk.repositories.data.SendMessageQueueData
import com.zomato.chatsdk.repositories.data.SendingMessageClientData

object MessageQueueFactory {

    fun buildMediaMessageQueueData(
        metadata: MediaMetaData,
        caption: String?,
        messageId: String,
        ownerId: String?,
        replyMessage: ReplyMessageData?,
        directory: String?,
        version: Int?,
        mediaType: LocalMediaType,
        isProcessed: Boolean,
        sendingClientData: SendingMessageClientData?
    ): SendMessageQueueData {
        // The media URI falls back to an empty string when there is no output path.
        val mediaData =
            MediaMessageQueueData(
                metadata = metadata,
                mediaUri = metadata.output_image_path ?: "",
                caption = caption,
                processed = isProcessed,
                key = if (mediaType == LocalMediaType.IMAGE) "$directory/$messageId.jpeg" else "$directory/$messageId.mp4",
                associatedParentMessageId = ownerId,
                contentType = if (mediaType == LocalMediaType.IMAGE) SupportedContentTypes.IMAGE.value else SupportedContentTypes.VIDEO.value,
            )
        return SendMessageQueueData(
            messageId = messageId,
            version = version,
            metadata = null,
            message = mediaData,
            messageType = "media_message",
            replyMessage = replyMessage,
            ownerImage = ChatCoreResourceUtils.chatCoreInitInterface?.userPhotoURL,
            sendingMessageClientData = sendingClientData
        )
    }

    fun buildEmailMessageQueueData(
        metadataList: ArrayList<MediaMetaData?>,
        imageCaption: String,
        messageId: String,
        ttl: String?,
        replyMessage: ReplyMessageData?,
        version: Int?,
        sendingClientData: SendingMessageClientData?,
        builderBodyData: BuilderBodyData?,
    ): SendMessageQueueData {
        val messageQueueData = arrayListOf<EmailMessageQueueData>()
        // Every entry, null ones included, adds one email item; a null entry gets a null key and
        // content type and an empty URI.
        metadataList.forEach { metadata ->
            val mediaType = metadata?.mediaType
            val key = metadata?.mediaKey
            // Media types outside the four listed, or a null type, get a null content type.
            val contentType = when (mediaType) {
                LocalMediaType.IMAGE -> SupportedContentTypes.IMAGE.value
                LocalMediaType.VIDEO -> SupportedContentTypes.VIDEO.value
                LocalMediaType.AUDIO -> SupportedContentTypes.AUDIO.value
                LocalMediaType.PDF -> SupportedContentTypes.PDF.value
                else -> null
            }
            // The URI prefers output_image_path, then image_path, then an empty string.
            messageQueueData.add(
                EmailMessageQueueData(
                    key = key,
                    contentType = contentType,
                    mediaUri = metadata?.output_image_path ?: metadata?.image_path ?: "",
                    metadata = metadata,
                )
            )
        }

        // ttl becomes a Long, or null when absent or not a number, so "60" gives 60 and "1m" gives
        // null; no parent message id is set.
        val messageData = EmailMessagesQueueData(
            emailMessages = messageQueueData,
            caption = imageCaption,
            ttl = ttl?.toLongOrNull(),
            associatedParentMessageId = null,
            builderData = builderBodyData
        )

        return SendMessageQueueData(
            messageId = messageId,
            version = version,
            metadata = null,
            message = messageData,
            messageType = "email_message",
            replyMessage = replyMessage,
            ownerImage = ChatCoreResourceUtils.chatCoreInitInterface?.userPhotoURL,
            sendingMessageClientData = sendingClientData
        )
    }
}
