package com.zomato.chatsdk.repositories.shared

import com.zomato.chatsdk.chatcorekit.network.response.ChatCoreBaseResponse
import com.zomato.chatsdk.chatcorekit.network.response.RequestActionContent
import com.zomato.chatsdk.chatcorekit.network.service.ChatCoreBaseApiService
import com.zomato.chatsdk.utils.helpers.trackJumboFailureLogs
import com.zomato.chatsdk.utils.helpers.trackJumboSuccessLogs
import java.util.Locale

class GenericApiRepoImpl(private val chatCoreApiService: ChatCoreBaseApiService) {
    /**
     * Returns null only when requestType or url is missing. Otherwise the request always comes
     * back paired with a response, and any exception becomes an internal-error response.
     */
    suspend fun callDynamicRequest(requestContent: RequestActionContent): Pair<RequestActionContent, ChatCoreBaseResponse>?{
        requestContent.apply {
            this.requestType?.let { requestType ->
                this.url?.let { url ->
                    try {
                        // Matching ignores case, so "post" and "Post" both go to POST. Any other
                        // method throws and ends up in the catch below.
                        val response = when(requestType.toUpperCase(Locale.getDefault())) {
                            "POST" -> ChatCoreBaseResponse.callApiWithRetryAndRefreshToken { chatCoreApiService.callDynamicPost(url, this) }
                            "GET" -> ChatCoreBaseResponse.callApiWithRetryAndRefreshToken { chatCoreApiService.callDynamicGet(url, this) }
                            else -> throw Exception("Invalid request type")
                        }
                        trackJumboSuccessLogs(response)
                        return Pair(this, response)
                    }catch (error: Exception){
                        trackJumboFailureLogs(error, url)
                        return Pair(this, ChatCoreBaseResponse.baseInternalErrorResponseTypeConverter(error.toString()))
                    }
                }
            }
        }
        return null
    }
}
