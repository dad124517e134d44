package com.zomato.chatsdk.repositories

import com.zomato.chatsdk.chatcorekit.network.request.SupportedActionTypes
import com.zomato.chatsdk.chatcorekit.network.response.ChatCoreBaseResponse
import com.zomato.chatsdk.chatcorekit.network.service.ChatCoreApiServiceEndPoints
import com.zomato.chatsdk.chatcorekit.network.service.ChatCoreCallbackApiService
import com.zomato.chatsdk.chatsdk.ChatSDKBaseRepo
import com.zomato.chatsdk.utils.helpers.trackJumboFailureLogs
import com.zomato.chatsdk.utils.helpers.trackJumboSuccessLogs

class CallbackActivityRepo(val chatCoreApiService: ChatCoreCallbackApiService) : ChatSDKBaseRepo() {

    /**
     * Callers get either the server response or an internal error response. An Exception never
     * escapes, and the failure is logged under this endpoint first.
     */
    suspend fun callGetOrCreateCallbackSession(orderId: String, actionTypes: SupportedActionTypes) : ChatCoreBaseResponse<*> {
        return try {
            val response = executeWithRetry { chatCoreApiService.getOrCreateCallbackSessionResponse(orderId = orderId, actions = actionTypes) }
            trackJumboSuccessLogs(response)
            // This return exits the function directly, so the value of the try expression is not
            // used.
            return response
        } catch (ex: Exception) {
            trackJumboFailureLogs(exception = ex, endPoint = ChatCoreApiServiceEndPoints.GET_CREATE_CALLBACK)
            return ChatCoreBaseResponse.baseInternalErrorResponseTypeConverter(ex.toString())
        }
    }

    /**
     * Same contract as above: an Exception becomes an error response, logged under the pub-sub
     * config endpoint.
     */
    suspend fun callGetPubSubConfig() : ChatCoreBaseResponse<*> {
        return try {
            val response = executeWithRetry { chatCoreApiService.getPubSubConfigResponse() }
            trackJumboSuccessLogs(response)
            return response
        } catch (ex: Exception) {
            trackJumboFailureLogs(exception = ex, endPoint = ChatCoreApiServiceEndPoints.GET_PUB_SUB_CONFIG)
            return ChatCoreBaseResponse.baseInternalErrorResponseTypeConverter(ex.toString())
        }
    }

    /**
     * Same contract: an Exception becomes an error response, logged under the request-call-again
     * endpoint.
     */
    suspend fun requestCallAgain() : ChatCoreBaseResponse<*> {
        return try {
            val response = executeWithRetry { chatCoreApiService.requestCallAgainResponse() }
            trackJumboSuccessLogs(response)
            return response
        } catch (ex: Exception) {
            trackJumboFailureLogs(exception = ex, endPoint = ChatCoreApiServiceEndPoints.POST_REQUEST_CALL_AGAIN)
            return ChatCoreBaseResponse.baseInternalErrorResponseTypeConverter(ex.toString())
        }
    }

    /**
     * Same contract: an Exception becomes an error response, logged under the cancel-callback
     * endpoint.
     */
    suspend fun callCancelCallbackRequest() : ChatCoreBaseResponse<*> {
        return try {
            val response = executeWithRetry { chatCoreApiService.cancelCallbackRequestResponse() }
            trackJumboSuccessLogs(response)
            return response
        } catch (ex: Exception) {
            trackJumboFailureLogs(exception = ex, endPoint = ChatCoreApiServiceEndPoints.POST_CANCEL_CALLBACK)
            return ChatCoreBaseResponse.baseInternalErrorResponseTypeConverter(ex.toString())
        }
    }
}
