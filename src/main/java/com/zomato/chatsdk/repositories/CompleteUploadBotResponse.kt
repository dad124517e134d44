/*
 * Posts files that have already been uploaded into a bot conversation and hands back the raw
 * Retrofit response, without checking it. The one function picks an endpoint path from the
 * ticketing flag. It then builds a single MultimediaMessageBody from the queued send data, the
 * conversation id and the optional local message id, and sends it through
 * sendNewBotFlowMultimediaMessage.
 */
package com.zomato.chatsdk.repositories

import com.zomato.chatsdk.chatcorekit.network.request.CompleteUploadedFile
import com.zomato.chatsdk.chatcorekit.network.request.MultimediaMessageBody
import com.zomato.chatsdk.chatcorekit.network.request.ParentMessageRequest
import com.zomato.chatsdk.repositories.data.EmailMessagesQueueData
import com.zomato.chatsdk.repositories.data.SendMessageQueueData
import com.zomato.ui.atomiclib.data.action.ApiCallActionResponse
import retrofit2.Response

/**
 * Sends already-uploaded attachments into a bot flow. message supplies the caption and
 * builder fields only when it is an EmailMessagesQueueData. Any other value, including null,
 * leaves them null.
 */
suspend fun completeUploadAPIResponse(
    repo: ChatSDKMainActivityRepo,
    isTicketingEnabled: Boolean,
    messageData: SendMessageQueueData,
    message: Any?,
    localMessageId: String?,
    conversationId: String,
    messageType: String,
    uploadedFiles: List<CompleteUploadedFile>
): Response<ApiCallActionResponse> {
    // The endpoint is a plain path string passed on each call. A true ticketing flag selects the
    // ticketing bot path, and false selects the builder bot path.
    val chatPageEndpoint = when {
        isTicketingEnabled -> {
            "ticketing/user/users/bot"
        }

        else -> {
            "builder/user/bot"
        }
    }

    // A null messageId on the queued data is sent as an empty string. A null localMessageId sends
    // no parent, and any other value is wrapped in ParentMessageRequest. Each cast of message
    // yields null when it is not an EmailMessagesQueueData, so those fields drop out together.
    return repo.apiService.sendNewBotFlowMultimediaMessage(
        chatPageEndpoint,
        MultimediaMessageBody(
            messageID = messageData.messageId.orEmpty(),
            conversationID = conversationId,
            caption = (message as? EmailMessagesQueueData)?.caption,
            messageType = messageType,
            files = uploadedFiles,
            clientId = messageData.sendingMessageClientData?.clientId,
            parentMessageBody = localMessageId?.let { ParentMessageRequest(it) },
            selectedDynamicNodeInternalMessageId = (message as? EmailMessagesQueueData)?.builderData?.selectedDynamicNodeInternalMessageId,
            pageId = (message as? EmailMessagesQueueData)?.builderData?.pageId,
            journeyId = (message as? EmailMessagesQueueData)?.builderData?.journeyId,
            replyBoxComponentId = (message as? EmailMessagesQueueData)?.builderData?.replyBoxComponentId,
            journeyVariableId = (message as? EmailMessagesQueueData)?.builderData?.journeyVariableId
        )
    )
}
