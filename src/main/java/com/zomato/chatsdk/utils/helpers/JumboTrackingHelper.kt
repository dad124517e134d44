package com.zomato.chatsdk.utils.helpers

import com.zomato.chatsdk.chatcorekit.network.response.ChatCoreApiStatus
import com.zomato.chatsdk.chatcorekit.network.response.ChatCoreBaseResponse
import com.zomato.chatsdk.chatcorekit.tracking.ChatJumboEventMetadata
import com.zomato.chatsdk.chatcorekit.tracking.ZChatSDKLogger
import com.zomato.chatsdk.chatcorekit.utils.ChatCoreResourceUtils

/**
 * Writes an API call's outcome to the chat's events table: API_CALL_SUCCESS for a successful
 * response, API_CALL_FAILURE with the HTTP code and error otherwise, with the call's path,
 * latency and trace ids.
 */
fun trackJumboSuccessLogs(response: ChatCoreBaseResponse<*>) {
    val callMetaData = response.apiCallMetaData
    ZChatSDKLogger.getDefaultUnifiedChatEventsTableBuilder().apply {
        eventName = if (response.status == ChatCoreApiStatus.SUCCESS) ZChatSDKLogger.API_CALL_SUCCESS else ZChatSDKLogger.API_CALL_FAILURE
        httpCode = callMetaData?.code ?: response.error?.code ?: 0
        traceId = callMetaData?.traceId
        errorMessage = response.error?.let { it.backendErrorResponse?.toString() ?: it.status } ?: ""
        metadata = ChatJumboEventMetadata(
            latency = callMetaData?.latency?.toString(),
            akamaiReqId = callMetaData?.akamaiRequestId
        ).toMap(hashMapOf(ZChatSDKLogger.ENDPOINT to (callMetaData?.path ?: "")))
        ZChatSDKLogger.trackJumboLogsWithTableName(tableContents = this, url = callMetaData?.path ?: "")
    }
}

@JvmName("trackResponseJumboSuccessLogs")
fun ChatCoreBaseResponse<*>.trackJumboSuccessLogs() = trackJumboSuccessLogs(this)

/**
 * Writes an API call that threw before it gave a response, with the endpoint it was calling.
 */
fun trackJumboFailureLogs(exception: Throwable?, endPoint: String? = null) {
    ZChatSDKLogger.getDefaultUnifiedChatEventsTableBuilder().apply {
        eventName = ZChatSDKLogger.API_CALL_FAILURE
        errorMessage = exception.toString()
        metadata = ChatJumboEventMetadata().toMap(hashMapOf(ZChatSDKLogger.ENDPOINT to (endPoint ?: "")))
        ZChatSDKLogger.trackJumboLogsWithTableName(tableContents = this, url = endPoint ?: "")
    }
}

@JvmName("trackThrowableJumboFailureLogs")
fun Throwable.trackJumboFailureLogs(endPoint: String? = null) = trackJumboFailureLogs(this, endPoint)

/**
 * Writes an exception that reached a coroutine's top level, with the endpoint and the flow it
 * broke, then hands it to the host app's exception logger. The flow comes under whichever name
 * the caller gives it.
 */
@JvmOverloads
fun trackTopLevelCoroutineException(
    throwable: Throwable,
    endPoint: String? = null,
    logKey: String? = null,
    source: String? = null,
    logs: String? = null,
    featureName: String? = null,
    callSite: String? = null,
    location: String? = null,
    loggingParentScreen: String? = null,
    className: String? = null
) {
    val flow = logKey ?: source ?: logs ?: featureName ?: callSite ?: location ?: loggingParentScreen ?: className
    ZChatSDKLogger.getDefaultUnifiedChatEventsTableBuilder().apply {
        eventName = ZChatSDKLogger.TOP_LEVEL_COROUTINE_EXCEPTION
        errorMessage = throwable.toString()
        metadata = ChatJumboEventMetadata().toMap(
            hashMapOf(ZChatSDKLogger.ENDPOINT to (endPoint ?: ""), ZChatSDKLogger.TYPE to (flow ?: ""))
        )
        ZChatSDKLogger.trackJumboLogsWithTableName(tableContents = this)
    }
    ChatCoreResourceUtils.logException(throwable)
}

@JvmName("trackThrowableTopLevelCoroutineException")
fun Throwable.trackTopLevelCoroutineException(flowName: String? = null) =
    trackTopLevelCoroutineException(this, logKey = flowName)
