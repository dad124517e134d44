package com.zomato.commons.perftrack

import com.library.zomato.jumbo2.Jumbo
import com.library.zomato.jumbo2.tables.JEvent
import com.zomato.commons.common.NetworkCommunicator
import com.zomato.commons.network.NetworkConfigHolder
import com.zomato.commons.network.metrics.models.NetworkEventTag
import com.zomato.commons.network.utils.NetworkUtils
import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException
import java.net.UnknownHostException
import java.util.concurrent.CancellationException

/**
 * Inline variant: timing and reporting happen inside intercept. A thrown exception becomes the
 * response from getErrorResponse instead of propagating.
 */
class FirebasePerfOkHttpInterceptor(
    val TAG: String,
    private val networkCommunicator: NetworkCommunicator?
) : Interceptor {
    val API_FAILURE_EVENT = "AppAPIFailure"
    val TLS_VERSION = "TLSVersion"
    val PROTOCOL = "Protocol"
    val CONTENT_ENCODING = "ContentEncoding"
    val ERROR_CONTEXT_IDENTIFIER = "com.zomato"
    val PARAM_MESSAGE = "message"

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val uuid: String?
        NetworkConfigHolder.getNetworkCommunicator()?.startFirebasePerfTrace(request)
        val networkEventListener = NetworkConfigHolder.getNetworkEventListener()

        val networkEventTag = request.tag(NetworkEventTag::class)
        // A missing or empty tag id becomes null, which turns off every event-listener callback
        // for this call.
        uuid = networkEventTag?.id.let {
            if (it != null && it.length > 0) {
                it
            } else {
                null
            }
        }

        // Marks the handoff from external request interceptors to the network call. The pair after
        // proceed mirrors it.
        networkEventListener?.let {
            uuid?.let {
                networkEventListener.onExternalRequestInterceptorsEnd(uuid, request)
                networkEventListener.onAPICallStart(uuid, request)
            }
        }

        try {
            val response = chain.proceed(request)
            networkEventListener?.let {
                uuid?.let {
                    networkEventListener.onAPICallEnd(uuid, request)
                    networkEventListener.onExternalResponseInterceptorsStart(uuid, request)
                }
            }
            NetworkConfigHolder.getNetworkCommunicator()?.stopFirebasePerfTrace(request, response)
            logRequestMetrics(request, response, chain, null, TAG)
            try {
                // Unlike FirebasePerfLogging, the whole raw body is reported, not its message
                // field.
                if (!response.isSuccessful || response.body == null) {
                    if (!NetworkUtils.isCdnCall(request.url.host)) {
                        var url = ""
                        var responseCode: String? = ""
                        url = response.request.url.toString()
                        responseCode = response.code.toString()
                        var errorReason = ""
                        // The inner catch falls back to the body's string form. The outer
                        // Throwable catch keeps any failure from escaping and leaves errorReason
                        // as set so far.
                        try {
                            try {
                                val errorResponseBody = NetworkUtils.getBodyFromResponse(response)
                                errorReason =
                                    if (errorResponseBody != null && !errorResponseBody.isEmpty())
                                        errorResponseBody
                                    else ""
                            } catch (e: Exception) {
                                errorReason = response.body.toString()
                            }
                        } catch (t: Throwable) {
                            NetworkConfigHolder.getNetworkCommunicator()?.logAndPrintException(t)
                        }

                        Jumbo.sendToJumbo(
                            JEvent.newBuilder().withEname(API_FAILURE_EVENT).withVar1(url)
                                .withVar2(responseCode).withVar3(errorReason).build()
                        )
                    }
                }

                // CDN calls skip the failure event but report successful payload size. OkHttp
                // gives -1 when the length is unknown.
                if (NetworkUtils.isCdnCall(request.url.host) && response.isSuccessful) {
                    networkCommunicator?.onCdnCallComplete(
                        response.body!!.contentLength(),
                        request.url.toString()
                    )
                }
            } catch (e: Exception) {
                NetworkConfigHolder.getNetworkCommunicator()?.logAndPrintException(e)
            }

            return response
        } catch (e: Exception) {
            // Only Exceptions are converted, not Errors. Protocol comes from the connection when
            // one exists.
            val errorResponse = getErrorResponse(
                e, request,
                if (chain.connection() != null) chain.connection()!!.protocol()
                else null,
                TAG
            )
            // Same rule as the Cronet path: no metric for unknown host or cancellation.
            if (e !is UnknownHostException && e !is CancellationException) {
                logRequestMetrics(request, errorResponse, chain, e.javaClass.simpleName, TAG)
            }
            return errorResponse
        }
    }

    companion object {
        const val AKAMAI_CACHE_INFO = "AkamaiCacheInfo"

        /**
         * Each name has its own code in the 1998 to 2021 range. Keep them distinct.
         */
        const val UNKNOWN_HOST_CANCELLATION_EXCEPTION = 1999
        const val UNIDENTIFIED_EXCEPTION = 1998

        const val SocketTimeoutException = 1007;
        const val ConnectTimeoutException = 1008;
        const val RemoteTimeoutException = 1009;

        const val NoRouteToHostException = 1010;

        const val ConnectException = 1011;
        const val PortUnreachableException = 1012;
        const val BindException = 1013;

        const val SSLHandshakeException = 1014;
        const val SSLPeerUnverifiedException = 1015;
        const val SSLKeyException = 1016;
        const val SSLProtocolException = 1017;

        const val StreamResetException = 1018;
        const val IOException = 1019;
        const val ConnectionShutdownException = 1020;
        const val NetworkOnMainThreadException = 1021;
    }
}
