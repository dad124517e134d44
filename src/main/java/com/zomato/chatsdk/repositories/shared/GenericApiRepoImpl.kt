/*
 * Sends a RequestActionContent to its url through the service's dynamic endpoints. It uses GET
 * when body is null and POST otherwise, and wraps either call in callApiWithRetry. Null params are
 * replaced by an empty HashMap, so the service never receives null maps.
 */
package com.zomato.chatsdk.repositories.shared

import com.zomato.chatsdk.chatcorekit.network.response.ChatCoreBaseResponse
import com.zomato.chatsdk.chatcorekit.network.response.RequestActionContent
import com.zomato.chatsdk.chatcorekit.network.service.ChatCoreBaseApiService

class GenericApiRepoImpl(private val chatCoreApiService: ChatCoreBaseApiService) {

    internal suspend fun callDynamicRequest(
        request: RequestActionContent
    ): ChatCoreBaseResponse<*> {
        val requestPath = request.url
        // The presence of a body alone picks the method: an empty but non-null body still goes as
        // POST.
        val response = if (request.body == null) {
            ChatCoreBaseResponse.callApiWithRetry {
                chatCoreApiService.dynamicRequestGET(requestPath, request.params ?: HashMap())
            }
        } else {
            ChatCoreBaseResponse.callApiWithRetry {
                chatCoreApiService.dynamicRequestPOST(
                    requestPath,
                    request.params ?: HashMap(),
                    request.body ?: HashMap()
                )
            }
        }
        return response
    }
}
