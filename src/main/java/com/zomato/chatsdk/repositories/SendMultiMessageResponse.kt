/*
 * Posts several messages for one chat in a single MultiMessageRequest and returns the raw Retrofit
 * response. The list elements are passed through as given, with no type check.
 */
package com.zomato.chatsdk.repositories

import com.zomato.chatsdk.chatcorekit.network.request.MultiMessageRequest
import com.zomato.chatsdk.chatcorekit.network.response.MultiMessageResponse
import retrofit2.Response

suspend fun sendMultiMessageResponse(
    repo: ChatSDKMainActivityRepo,
    chatId: String,
    list: List<Any>): Response<MultiMessageResponse> {
    return repo.apiService.sendMultiMessageRequest(body = MultiMessageRequest(chatId, list))
}
