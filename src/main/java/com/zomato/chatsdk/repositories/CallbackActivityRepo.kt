/*
 * Wraps the callback and pub-sub endpoints of ChatCoreCallbackApiService as suspend calls that
 * return a ChatCoreBaseResponse instead of throwing. Each method runs its request through
 * executeWithRetry from ChatSDKBaseRepo and logs the result with trackJumboSuccessLogs. On any
 * Exception, it logs the failure against that method's endpoint constant and returns an internal
 * error response built from the exception text. The methods share no state beyond apiService, so
 * they need no particular call order.
 */
package com.zomato.chatsdk.repositories

import com.zomato.chatsdk.chatcorekit.network.request.CallbackSessionRequest
import com.zomato.chatsdk.chatcorekit.network.request.SupportedActionTypes
import com.zomato.chatsdk.chatcorekit.network.response.ChatCoreBaseResponse
import com.zomato.chatsdk.chatcorekit.network.response.PubSubConfigResponse
import com.zomato.chatsdk.chatcorekit.network.response.StartCallbackSessionResponse
import com.zomato.chatsdk.chatcorekit.network.service.ChatCoreApiServiceEndPoints
import com.zomato.chatsdk.chatcorekit.network.service.ChatCoreCallbackApiService
import com.zomato.chatsdk.chatsdk.ChatSDKBaseRepo
import com.zomato.chatsdk.utils.helpers.trackJumboFailureLogs
import com.zomato.chatsdk.utils.helpers.trackJumboSuccessLogs

class CallbackRepo internal constructor(internal val apiService: ChatCoreCallbackApiService) : ChatSDKBaseRepo() {

    /**
     * orderId may be null; it is passed unchanged with actionTypes into the CallbackSessionRequest
     * body, so any handling of a missing order is left to that request type and the server.
     */
    suspend fun callGetOrCreateCallbackSession(orderId: String?, actionTypes: SupportedActionTypes) : ChatCoreBaseResponse<StartCallbackSessionResponse> {
        return try {
            val response = executeWithRetry { apiService.getOrCreateCallbackRequest(body = CallbackSessionRequest(orderId, actionTypes)) }
            trackJumboSuccessLogs(response)
            return response
        } catch (ex: Exception) {
            trackJumboFailureLogs(exception = ex, endPoint = ChatCoreApiServiceEndPoints.GET_CREATE_CALLBACK)
            // The error response carries ex.toString(), which is the exception class name plus its
            // message, so callers get a failure value to inspect rather than a thrown exception.
            return ChatCoreBaseResponse.baseInternalErrorResponseTypeConverter(ex.toString())
        }
    }

    suspend fun callGetPubSubConfig() : ChatCoreBaseResponse<PubSubConfigResponse> {
        return try {
            val response = executeWithRetry { apiService.getPubsubConfig() }
            trackJumboSuccessLogs(response)
            return response
        } catch (ex: Exception) {
            trackJumboFailureLogs(exception = ex, endPoint = ChatCoreApiServiceEndPoints.GET_PUB_SUB_CONFIG)
            return ChatCoreBaseResponse.baseInternalErrorResponseTypeConverter(ex.toString())
        }
    }

    /**
     * Sends no body and returns the same StartCallbackSessionResponse type as
     * callGetOrCreateCallbackSession.
     */
    suspend fun requestCallAgain() : ChatCoreBaseResponse<StartCallbackSessionResponse> {
        return try {
            val response = executeWithRetry { apiService.requestCallbackAgain() }
            trackJumboSuccessLogs(response)
            return response
        } catch (ex: Exception) {
            // The endpoint constant passed to the failure log is the only part of the catch block
            // that differs between the four methods.
            trackJumboFailureLogs(exception = ex, endPoint = ChatCoreApiServiceEndPoints.POST_REQUEST_CALL_AGAIN)
            return ChatCoreBaseResponse.baseInternalErrorResponseTypeConverter(ex.toString())
        }
    }

    suspend fun callCancelCallbackRequest() : ChatCoreBaseResponse<StartCallbackSessionResponse> {
        return try {
            val response = executeWithRetry { apiService.cancelCallbackRequest() }
            trackJumboSuccessLogs(response)
            return response
        } catch (ex: Exception) {
            trackJumboFailureLogs(exception = ex, endPoint = ChatCoreApiServiceEndPoints.POST_CANCEL_CALLBACK)
            return ChatCoreBaseResponse.baseInternalErrorResponseTypeConverter(ex.toString())
        }
    }
}
