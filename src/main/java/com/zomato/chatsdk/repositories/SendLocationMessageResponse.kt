/*
 * Sends a shared location as a user message, filling a SendMessageRequest with the chat id,
 * caption, message id, coordinates and the fixed type "location", and returns the raw Retrofit
 * response.
 */
package com.zomato.chatsdk.repositories

import com.zomato.chatsdk.chatcorekit.network.request.ParentMessageRequest
import com.zomato.chatsdk.chatcorekit.network.request.SendMessageRequest
import com.zomato.chatsdk.chatcorekit.network.response.SendMessageResponse
import com.zomato.chatsdk.repositories.data.LocationMessageQueueData
import com.zomato.chatsdk.repositories.data.SendMessageQueueData
import retrofit2.Response

suspend fun sendLocationMessageResponse(
    repo: ChatSDKMainActivityRepo,
    chatId: String,
    locationData: LocationMessageQueueData,
    messageId: String,
    messageData: SendMessageQueueData): Response<SendMessageResponse> {
    // The arguments are positional up to pillId, so their order must follow the SendMessageRequest
    // constructor. A null caption is sent as an empty string, and a reply's internalMessageId,
    // when present, becomes the parent reference.
    return repo.apiService.sendUserMessageRequest(
        body = SendMessageRequest(
            chatId,
            locationData.caption ?: "",
            messageId,
            messageData.replyMessage?.internalMessageId?.let { ParentMessageRequest(it) },
            "location",
            locationData.latitude,
            locationData.longitude,
            messageData.pillId,
            clientId = messageData.sendingMessageClientData?.clientId
        )
    )
}
