package com.zomato.chatsdk.repositories

import com.zomato.chatsdk.chatcorekit.network.request.MultiMessageRequest

/**
 * Sends every entry of list for chatId in a single request.
 */
suspend fun sendMultiMessageResponse(
    repo: ChatSDKMainActivityRepo,
    chatId: String,
    list: ArrayList<Any>): Any? {
    return repo.apiService.sendMultiMessageRequest(body = MultiMessageRequest(chatId, list))
}
