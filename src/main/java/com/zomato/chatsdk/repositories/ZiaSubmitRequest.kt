/*
 * Submits a Zia request through the retry helper, logs the outcome and posts it to
 * ziaSubmitLiveData keyed by message id; a successful submit also clears the failed-message
 * record.
 */
package com.zomato.chatsdk.repositories

import com.zomato.chatsdk.chatcorekit.network.request.ZiaSubmitRequest
import com.zomato.chatsdk.chatcorekit.network.response.ChatCoreBaseResponse
import com.zomato.chatsdk.chatcorekit.network.response.ZiaSubmitResponse
import com.zomato.chatsdk.chatcorekit.network.service.ChatCoreApiServiceEndPoints
import com.zomato.chatsdk.chatsdk.ChatSDKBaseRepo.Companion.executeWithRetry
import com.zomato.chatsdk.utils.helpers.trackJumboFailureLogs
import com.zomato.chatsdk.utils.helpers.trackJumboSuccessLogs

suspend fun ChatSDKMainActivityRepo.ziaSubmitRequest(request: ZiaSubmitRequest) {
    try {
        val response: ChatCoreBaseResponse<ZiaSubmitResponse> = executeWithRetry { apiService.ziaSubmit(body = request) }
        trackJumboSuccessLogs(response)
        ziaSubmitLiveData.postValue(Pair(request.messageId, response))
        // Only an explicit true success removes the failed message; null data or a false flag
        // leaves it in place.
        if (response.data?.success == true)
            deleteFailedMessage(request.messageId, false)
    } catch (e: Exception) {
        // An exception still posts a pair, carrying an internal-error response built from the
        // exception text.
        ziaSubmitLiveData.postValue(Pair(request.messageId,
            ChatCoreBaseResponse.baseInternalErrorResponseTypeConverter(e.toString())))
        trackJumboFailureLogs(e, ChatCoreApiServiceEndPoints.POST_BOT)
    }
}
