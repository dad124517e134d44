/*
 * Wraps the outcome of a chat API call in a status, payload, error and call metadata, and turns
 * Retrofit responses into that shape. baseResponseTypeConverter is the single conversion point,
 * and both retry loops call it on each attempt. The loops treat codes 400..406 as final; on other
 * errors or thrown exceptions they back off and try again. The token-refreshing loop also handles
 * 401 by refreshing credentials through the init interface, and refreshJob is shared so that a
 * refresh already running is awaited rather than started again. Each loop ends with one last
 * attempt outside its try, so that attempt's exceptions reach the caller.
 */
package com.zomato.chatsdk.chatcorekit.network.response

import com.zomato.chatsdk.chatcorekit.network.helpers.ChatCoroutineRateLimiter
import com.zomato.chatsdk.chatcorekit.network.service.ChatCoreApiServiceEndPoints
import com.zomato.chatsdk.chatcorekit.tracking.ChatJumboEventMetadata
import com.zomato.chatsdk.chatcorekit.tracking.ZChatSDKLogger
import com.zomato.chatsdk.chatcorekit.utils.ChatCoreResourceUtils
import com.zomato.chatsdk.chatcorekit.utils.deserializeStringifiedClass

import java.nio.charset.Charset

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

import retrofit2.Response

/**
 * The companion factories set the fields for each status: success keeps the body and metadata,
 * loading leaves everything null, and errors carry a ChatCoreBaseErrorResponse.
 */
class ChatCoreBaseResponse<T : Any>(
    val status: ChatCoreApiStatus,
    val data: T?,
    val error: ChatCoreBaseErrorResponse?,
    val apiCallMetaData: ApiCallMetaData?
) {
    companion object {

        const val SUCCESS_CODE = 200

        const val GET = "GET"
        const val POST = "POST"

        const val HTTP_FORBIDDEN_STATUS_CODE = 403

        const val HTTP_BAD_REQUEST = 400

        /**
         * Backoff between guarded attempts starts at 100 ms and doubles, capped at this value:
         * 100, 200, 400, 800, 1000, 1000 and so on.
         */
        private const val MAX_DELAY_MILLIS = 1000L
        private const val INITIAL_DELAY_MILLIS = 100L
        private const val BACKOFF_MULTIPLIER = 2.0

        const val INVALID_REQUEST_TYPE = "Invalid request type"

        /**
         * If this header is present, the error body is parsed as a backend error. If it is absent,
         * the failure is logged as a non-backend failure instead.
         */
        const val HEADER_TRACE_ID = "os-trace-id"

        const val HEADER_AKAMAI_REQ_ID = "x-akamai-request-id"

        const val UNAUTHORIZED = 401

        const val INTERNAL_ERROR = "Internal Error"

        const val MANUALLY_CANCELLED = "Manually cancelled"

        /**
         * Code for errors that did not come from an HTTP response, and the fallback code when an
         * error response has no code.
         */
        const val NON_BACKEND_EXCEPTION_CODE = -1

        fun <T : Any> success(data: T?, apiCallMetaData: ApiCallMetaData?): ChatCoreBaseResponse<T> {
            return ChatCoreBaseResponse(ChatCoreApiStatus.SUCCESS, data, null, apiCallMetaData)
        }

        /**
         * Uses the throwable's toString, so its class name and message end up in the server
         * error's message field.
         */
        fun <T : Any> error(e: Throwable): ChatCoreBaseResponse<T> {
            return baseInternalErrorResponseTypeConverter(e.toString())
        }

        fun <T : Any> loading(): ChatCoreBaseResponse<T> {
            return ChatCoreBaseResponse(ChatCoreApiStatus.LOADING, null, null, null)
        }

        /**
         * startTime must be the clock reading taken just before the call, because latency is now
         * minus startTime; for example, a start at 1000 and conversion at 1250 gives 250 ms.
         */
        fun <T : Any> baseResponseTypeConverter(response: Response<T>, startTime: Long): ChatCoreBaseResponse<T> {
            val apiCallMetaData = ApiCallMetaData(
                response.raw().request.url.toString(),
                response.code(),
                System.currentTimeMillis() - startTime,
                response.headers().get(HEADER_TRACE_ID),
                response.headers().get(HEADER_AKAMAI_REQ_ID)
            )
            if (response.isSuccessful) {
                return success(response.body(), apiCallMetaData)
            }
            // Only one of this line and the logging branch below reads the error body, because
            // they need opposite states of traceId.
            val errorResponse = if (apiCallMetaData.traceId != null) response.errorBody()?.source()?.readString(Charset.forName("UTF-8")).deserializeStringifiedClass(BaseErrorResponse::class.java) else null
            if (apiCallMetaData.traceId == null) {
                // Without a trace id, the failure is logged with the raw body, the HTTP code (0
                // when absent), the latency and the akamai request id, in a table named after the
                // request URL.
                val unifiedChatTableBuilder = ZChatSDKLogger.getDefaultUnifiedChatEventsTableBuilder().apply {
                    eventName = "NON_BACKEND_API_CALL_FAILURE"
                    errorMessage = response.errorBody()?.source()?.readString(Charset.forName("UTF-8")) ?: ""
                    httpCode = apiCallMetaData.code ?: 0
                    metadata = ChatJumboEventMetadata(
                        latency = apiCallMetaData.latency.toString(),
                        akamaiReqId = apiCallMetaData.akamaiRequestId
                    ).toMap()
                }
                ZChatSDKLogger.trackJumboLogsWithTableName(
                    tableContents = unifiedChatTableBuilder,
                    tableName = apiCallMetaData.path.toString()
                )
            }
            // A failure keeps the HTTP reason phrase and code alongside the parsed body, which is
            // null when no trace id was present.
            return ChatCoreBaseResponse(
                status = ChatCoreApiStatus.ERROR,
                data = null,
                error = ChatCoreBaseErrorResponse(response.message(), response.code(), errorResponse),
                apiCallMetaData = apiCallMetaData
            )
        }

        /**
         * Runs [block] with exponential backoff, refreshing the access token when the call fails with 401.
         */
        suspend fun <T : Any> baseResponseTypeConverterWithRetryAndRefreshToken(
            block: suspend () -> Response<T>,
            numberOfRetries: Int = 3,
            chatCoroutineRateLimiter: ChatCoroutineRateLimiter? = ChatCoreResourceUtils.getChatCoreInitInterface()?.getChatCoroutineLimiterInstance()
        ): ChatCoreBaseResponse<T> {
            // With the default of 3, two attempts run inside this guarded loop and a third runs
            // after it. A numberOfRetries of 1 or less skips the loop and makes only the unguarded
            // final call.
            var currentDelay = INITIAL_DELAY_MILLIS
            repeat(numberOfRetries - 1) {
                try {
                    val startTime = System.currentTimeMillis()
                    // Goes through the rate limiter when one is configured and calls block
                    // directly otherwise; the final attempt below skips the limiter.
                    val response = chatCoroutineRateLimiter?.executeBlockWithRateLimitCheck(block) ?: block()
                    val baseResponse = baseResponseTypeConverter(response, startTime)
                    if (baseResponse.status == ChatCoreApiStatus.ERROR) {
                        // The when branches are tried in order, so 401 is handled here before the
                        // 400..406 range. An ERROR converted from HTTP always has an error object,
                        // so the -1 fallback only covers a null error.
                        when (baseResponse.error?.code ?: NON_BACKEND_EXCEPTION_CODE) {
                            UNAUTHORIZED -> {
                                // Regular flows refresh the SDK token, while the builder prefix
                                // and the omni ticketing flow use the external-client refresh.
                                if (ChatCoreApiServiceEndPoints.prefix != "builder" && !ChatCoreApiServiceEndPoints.isOmniTicketingFlow()) {
                                    val statusCode = refreshTokenAndGetStatusCode()
                                    // A 401 from the refresh itself ends the loop with
                                    // LOGOUT_USER_ERROR and no further attempts.
                                    if (statusCode == UNAUTHORIZED) {
                                        return ChatCoreBaseResponse(
                                            status = ChatCoreApiStatus.LOGOUT_USER_ERROR,
                                            data = null,
                                            error = baseResponse.error,
                                            apiCallMetaData = baseResponse.apiCallMetaData
                                        )
                                    } else {
                                        // Any other refresh result throws into the catch below,
                                        // which waits and repeats the call with whatever token the
                                        // refresh saved.
                                        throw Exception(baseResponse.error?.backendErrorResponse?.toString())
                                    }
                                } else {
                                    // This helper also runs inside the try, so an exception thrown
                                    // from it leads to a delayed retry as well.
                                    return handleRetryTokenMechanismForBotBuilder(baseResponse)
                                }
                            }
                            in HTTP_BAD_REQUEST..406 -> return baseResponse
                            else -> {
                                // Codes outside 400..406, such as 500, are retried by throwing
                                // into the catch. The exception text is the parsed backend error,
                                // or null.
                                throw Exception(baseResponse.error?.backendErrorResponse?.toString())
                            }
                        }
                    } else {
                        return baseResponse
                    }
                } catch (e: Exception) {
                    // Exceptions thrown by block land here too, so network failures and retryable
                    // status codes get the same delay and retry.
                    ZChatSDKLogger.logToLogcat(e)
                    delay(currentDelay)
                    // For example, 100 becomes 200 after the first failure, and the cap holds
                    // later waits at 1000 ms.
                    currentDelay = (currentDelay * BACKOFF_MULTIPLIER).toLong().coerceAtMost(MAX_DELAY_MILLIS)
                }
            }
            // last attempt
            val startTime = System.currentTimeMillis()
            // This attempt is not wrapped in try and skips the 401 handling. It returns whatever
            // status results, and any exception from block propagates to the caller.
            return baseResponseTypeConverter(block(), startTime)
        }

        /**
         * Builds an ERROR with no call metadata, the INTERNAL_ERROR message and code -1, and puts
         * the text under the server error code non_backend_exception.
         */
        fun <T : Any> baseInternalErrorResponseTypeConverter(error: String): ChatCoreBaseResponse<T> {
            val apiCallMetaData = null
            return ChatCoreBaseResponse(
                status = ChatCoreApiStatus.ERROR,
                data = null,
                error = ChatCoreBaseErrorResponse(
                    INTERNAL_ERROR,
                    NON_BACKEND_EXCEPTION_CODE,
                    BaseErrorResponse(
                        ChatServerErrorResponse(
                            code = "non_backend_exception",
                            message = error,
                            productMessage = null
                        ),
                        null
                    )
                ),
                apiCallMetaData = apiCallMetaData
            )
        }

        /**
         * Shared by the refresh helpers. While a job is still active, later callers await it
         * instead of starting another, so concurrent 401s share one refresh. A finished or
         * cancelled job is replaced on the next call.
         */
        var refreshJob: Deferred<Int>? = null
        private suspend fun getRefreshTokenFromInternalClient(): Int {
            if (refreshJob == null || refreshJob?.isActive == false) {
                refreshJob = withContext(Dispatchers.IO) {
                    async {
                            val tokenResponse = ChatCoreResourceUtils.getChatCoreInitInterface()?.getRefreshAccessAndPayloadTokens(ChatCoreResourceUtils.getChatCoreData()?.payloadArgs)
                            val refreshToken = tokenResponse?.userAuthData?.accessToken
                            if (!refreshToken.isNullOrBlank()) {
                                ChatCoreResourceUtils.setAccessToken(refreshToken)
                                tokenResponse?.httpCode ?: -1
                            } else {
                                -1
                            }
                    }
                }
            }
            return refreshJob?.await() ?: -1
        }

        private suspend fun refreshTokenAndGetStatusCode(): Int {
            if (refreshJob == null || refreshJob?.isActive == false) {
                // Runs in a fresh scope rather than the caller's, so cancelling one caller does
                // not cancel the shared refresh that other callers may be awaiting.
                refreshJob = CoroutineScope(Dispatchers.IO).async {
                        val refreshTokenResponse =
                            ChatCoreResourceUtils.getChatCoreInitInterface()
                                ?.refreshSdkToken()
                        // Token data is saved only when the response carries userAuthData. The
                        // result is the response's httpCode, or -1 when that is missing.
                        refreshTokenResponse?.userAuthData?.let { userAuthData ->
                            ChatCoreResourceUtils.saveChatSdkUserTokenData(
                                userAuthToken = userAuthData
                            )
                        }
                        refreshTokenResponse?.httpCode ?: -1
                }
            }
            // If the awaited job was started by another refresh helper, this returns that helper's
            // code.
            return refreshJob?.await() ?: -1
        }

        /**
         * Calls [apiBlock] with retries and exponential backoff.
         */
        suspend fun <T : Any> callApiWithRetry(
            apiBlock: suspend () -> Response<T>
        ): ChatCoreBaseResponse<T> {
            // Uses the default of three attempts.
            return baseResponseTypeConverterWithRetry(apiBlock)
        }

        /**
         * Runs [block] with exponential backoff; error codes 400..406 are returned without retrying.
         */
        suspend fun <T : Any> baseResponseTypeConverterWithRetry(
            block: suspend () -> Response<T>,
            numberOfRetries: Int = 3
        ): ChatCoreBaseResponse<T> {
            // Counts attempts and backs off exactly like the refreshing loop, but uses no rate
            // limiter and never refreshes tokens.
            var currentDelay = INITIAL_DELAY_MILLIS
            repeat(numberOfRetries - 1) {
                try {
                    val startTime = System.currentTimeMillis()
                    val response = block()
                    val baseResponse = baseResponseTypeConverter(response, startTime)
                    if (baseResponse.status == ChatCoreApiStatus.ERROR) {
                        // Checks the raw HTTP code. Because 401 falls inside 400..406, it is
                        // returned without any refresh.
                        when (response.code()) {
                            in HTTP_BAD_REQUEST..406 -> return baseResponse
                            else -> {
                                throw Exception(baseResponse.error?.backendErrorResponse?.toString())
                            }
                        }
                    } else {
                        return baseResponse
                    }
                } catch (e: Exception) {
                    ZChatSDKLogger.logToLogcat(e)
                    delay(currentDelay)
                    currentDelay = (currentDelay * BACKOFF_MULTIPLIER).toLong().coerceAtMost(MAX_DELAY_MILLIS)
                }
            }
            // last attempt
            val startTime = System.currentTimeMillis()
            // This final call is unguarded, so its exceptions reach the caller.
            return baseResponseTypeConverter(block(), startTime)
        }

        /**
         * Calls [apiBlock] with retries, refreshing the access token on 401.
         */
        suspend fun <T : Any> callApiWithRetryAndRefreshToken(
            apiBlock: suspend () -> Response<T>
        ): ChatCoreBaseResponse<T> {
            // Uses the default of three attempts and the rate limiter from the init interface,
            // when one is set.
            return baseResponseTypeConverterWithRetryAndRefreshToken(apiBlock)
        }

        private suspend fun getRefreshTokenFromExternalClient(): Int {
            if (refreshJob == null || refreshJob?.isActive == false) {
                // The payload args are passed only when they are a HashMap; otherwise null is
                // passed.
                refreshJob = CoroutineScope(Dispatchers.IO).async {
                        val refreshToken =
                            ChatCoreResourceUtils.getChatCoreInitInterface()?.getRefreshToken(ChatCoreResourceUtils.getChatCoreData()?.payloadArgs as? HashMap<String, String>)
                                ?: ""
                        // A returned token is stored as the access token and reported as
                        // SUCCESS_CODE. When no token comes back, the result is -1.
                        if (refreshToken != "") {
                            ChatCoreResourceUtils.setAccessToken(refreshToken)
                            SUCCESS_CODE
                        } else {
                            -1
                        }
                }
            }
            return refreshJob?.await() ?: -1
        }

        private suspend fun <T : Any> handleRetryTokenMechanismForBotBuilder(baseResponse: ChatCoreBaseResponse<T>): ChatCoreBaseResponse<T> {
            val newToken = getRefreshTokenFromExternalClient()
            // Only a 401 result becomes LOGOUT_USER_ERROR. Any other result throws, so the calling
            // loop waits and retries.
            return if (newToken == UNAUTHORIZED) {
                ChatCoreBaseResponse(
                    status = ChatCoreApiStatus.LOGOUT_USER_ERROR,
                    data = null,
                    error = baseResponse.error,
                    apiCallMetaData = baseResponse.apiCallMetaData
                )
            } else {
                throw Exception(baseResponse.error?.backendErrorResponse?.toString())
            }
        }
    }
}
