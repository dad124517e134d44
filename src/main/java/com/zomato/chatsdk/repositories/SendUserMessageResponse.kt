/*
 * Sends a plain text user message for a chat through sendUserMessageRequest and returns the raw
 * Retrofit response for the caller to check.
 */
package com.zomato.chatsdk.repositories

import com.zomato.chatsdk.chatcorekit.network.request.ParentMessageRequest
import com.zomato.chatsdk.chatcorekit.network.request.SendMessageRequest
import com.zomato.chatsdk.chatcorekit.network.response.SendMessageResponse
import com.zomato.chatsdk.repositories.data.SendMessageQueueData
import retrofit2.Response

suspend fun sendUserMessageResponse(
    repo: ChatSDKMainActivityRepo,
    chatId: String,
    userMessage: String,
    messageId: String,
    messageData: SendMessageQueueData): Response<SendMessageResponse> {
    // The type and coordinates are left out, so the constructor's defaults apply, while the queued
    // data's metadata is included. A reply's internalMessageId, when present, becomes the parent
    // reference.
    return repo.apiService.sendUserMessageRequest(
        body = SendMessageRequest(
            chatId,
            userMessage,
            messageId,
            messageData.replyMessage?.internalMessageId?.let { ParentMessageRequest(it) },
            pillId = messageData.pillId,
            metadata = messageData.metadata,
            clientId = messageData.sendingMessageClientData?.clientId
        )
    )
}
