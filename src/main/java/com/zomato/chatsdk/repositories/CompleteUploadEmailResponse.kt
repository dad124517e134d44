/*
 * Completes an attachment send by choosing between the email and multimedia endpoints,
 * Base64-encoding the secondary caption, and posting one MultimediaMessageBody through
 * sendMultimediaMessage. The queued send data supplies the message and client ids, and the
 * optional messageId becomes the parent reference. The raw Retrofit response is returned for the
 * caller to inspect.
 */
package com.zomato.chatsdk.repositories

import android.os.Build
import com.zomato.chatsdk.chatcorekit.network.request.CompleteUploadedFile
import com.zomato.chatsdk.chatcorekit.network.request.MultimediaMessageBody
import com.zomato.chatsdk.chatcorekit.network.request.ParentMessageRequest
import com.zomato.chatsdk.chatcorekit.network.service.ChatCoreApiServiceEndPoints
import com.zomato.chatsdk.repositories.data.EmailMessagesQueueData
import com.zomato.chatsdk.repositories.data.SendMessageQueueData
import com.zomato.chatsdk.chatcorekit.network.response.CompleteUploadResponse
import retrofit2.Response
import java.util.Base64
import kotlin.text.Charsets

/**
 * Sends uploaded attachments as a multimedia or email message. The caption of message is sent
 * unchanged and captionV2 is sent encoded. A null or blank captionV2 sends no encoded value.
 */
suspend fun completeUploadAPIResponse(
    repo: ChatSDKMainActivityRepo,
    isCommentExist: Boolean,
    messageData: SendMessageQueueData,
    conversationId: String,
    message: Any?,
    captionV2: String?,
    messageType: String,
    uploadedFiles: List<CompleteUploadedFile>,
    messageId: String?
): Response<CompleteUploadResponse> {
    // Only isCommentExist decides the route: true goes to the email endpoint and false to the
    // multimedia one. Both routes get the same body shape.
    val chatPageEndpoint = if (isCommentExist) {
        ChatCoreApiServiceEndPoints.SEND_EMAIL_MESSAGE
    } else ChatCoreApiServiceEndPoints.SEND_MULTIMEDIA_MESSAGE
    // Non-blank text is sent Base64-encoded (UTF-8, no line wrapping)
    val encodedCaption = captionV2?.takeIf { !it.isBlank() }?.let {
        // java.util.Base64 exists only from API 26, so older devices use android.util.Base64,
        // where NO_WRAP keeps the output on one line to match. For example, "hi" encodes to "aGk="
        // on either path.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Base64.getEncoder().encodeToString(it.toByteArray(Charsets.UTF_8))
        } else {
            android.util.Base64.encodeToString(it.toByteArray(Charsets.UTF_8), android.util.Base64.NO_WRAP)
        }
    }
    // A null queued messageId is sent as an empty string. A null messageId sends no parent, and
    // any other value is wrapped in ParentMessageRequest.
    return repo.apiService.sendMultimediaMessage(
        chatPageEndpoint,
        MultimediaMessageBody(
            messageID = messageData.messageId.orEmpty(),
            conversationID = conversationId,
            caption = (message as? EmailMessagesQueueData)?.caption,
            captionV2 = encodedCaption,
            messageType = messageType,
            files = uploadedFiles,
            clientId = messageData.sendingMessageClientData?.clientId,
            parentMessageBody = messageId?.let { ParentMessageRequest(it) },
        )
    )
}
