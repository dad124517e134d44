/*
 * Calls the Zia submit endpoint directly, with no retry or logging.
 */
package com.zomato.chatsdk.repositories

import com.zomato.chatsdk.chatcorekit.network.request.ZiaSubmitRequest

suspend fun ChatSDKMainActivityRepo.ziaSubmitResponse(request: ZiaSubmitRequest) = apiService.ziaSubmit(body = request)
