/*
 * Wraps each OkHttp call with a perf trace, optional network-event callbacks and metric reporting.
 * Exceptions from the call become synthetic responses instead of being thrown. intercept starts
 * the trace, notifies the listener, proceeds and stops the trace. It then sends an
 * AppRequestMetric through the top-level logRequestMetrics and, for unsuccessful or bodiless
 * non-CDN responses, an AppAPIFailure event. When proceeding throws, getErrorResponse maps the
 * exception to a numeric code and a JSON message, and that response is logged and returned.
 */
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
import android.os.Build
import android.os.NetworkOnMainThreadException
import android.util.Log
import com.library.zomato.jumbo2.tables.AppRequestMetric
import com.library.zomato.jumbo2.tables.AppRequestRemoteMetaData
import com.zomato.commons.helpers.AppErrorMetricHelper
import com.zomato.commons.network.BaseGsonParser
import com.zomato.commons.network.HttpManager
import com.zomato.commons.network.NetworkKitInitializer
import com.zomato.commons.network.models.CallMetric
import java.io.InterruptedIOException
import java.net.ConnectException
import java.net.NoRouteToHostException
import java.net.PortUnreachableException
import java.net.SocketException
import java.net.SocketTimeoutException
import javax.net.ssl.SSLException
import javax.net.ssl.SSLHandshakeException
import javax.net.ssl.SSLKeyException
import javax.net.ssl.SSLPeerUnverifiedException
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.ResponseBody.Companion.toResponseBody
import okhttp3.internal.http2.ConnectionShutdownException
import okhttp3.internal.http2.StreamResetException
import org.apache.http.conn.ConnectTimeoutException

/**
 * TAG selects the Gson parser in getErrorResponse and goes into the error context. The
 * constructor's networkCommunicator is used only for the CDN completion callback; other calls go
 * through NetworkConfigHolder.
 */
class FirebasePerfOkHttpInterceptor(
    val TAG: String,
    private val networkCommunicator: NetworkCommunicator?
) : Interceptor {
    /**
     * Event name for failures; FirebasePerfLogging sends the same name as a literal.
     */
    val API_FAILURE_EVENT = "AppAPIFailure"
    val TLS_VERSION = "TLSVersion"
    val PROTOCOL = "Protocol"
    val CONTENT_ENCODING = "ContentEncoding"
    val ERROR_CONTEXT_IDENTIFIER = "com.zomato"
    val PARAM_MESSAGE = "message"

    /**
     * Exceptions from proceeding, and from the uncaught steps after it, end in the outer catch and
     * become a returned error response. Callers therefore see codes such as 1007 rather than a
     * thrown exception.
     */
    @Throws(java.io.IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val uuid: String?
        NetworkConfigHolder.getNetworkCommunicator()?.startFirebasePerfTrace(request)
        val networkEventListener = NetworkConfigHolder.getNetworkEventListener()

        val networkEventTag = request.tag(NetworkEventTag::class)
        // A missing or empty tag id becomes null. Listener callbacks then run only when both a
        // listener and an id exist.
        uuid = networkEventTag?.id.let {
            if (it != null && it.length > 0) {
                it
            } else {
                null
            }
        }

        networkEventListener?.let {
            uuid?.let {
                // Before proceeding, interceptors-end fires before call-start. If proceeding
                // throws, neither end callback below runs.
                networkEventListener.onExternalRequestInterceptorsEnd(uuid, request)
                networkEventListener.onAPICallStart(uuid, request)
            }
        }

        try {
            val response = chain.proceed(request)
            networkEventListener?.let {
                uuid?.let {
                    // After a response, call-end fires before response-interceptors-start.
                    networkEventListener.onAPICallEnd(uuid, request)
                    networkEventListener.onExternalResponseInterceptorsStart(uuid, request)
                }
            }
            NetworkConfigHolder.getNetworkCommunicator()?.stopFirebasePerfTrace(request, response)
            try {
                // Metric failures are logged and swallowed so the real response is still returned.
                logRequestMetrics(request, response, chain, null, TAG)
            } catch (e: Exception) {
                NetworkConfigHolder.getNetworkCommunicator()?.logAndPrintException(e)
            }
            try {
                // Unlike FirebasePerfLogging, this event carries the whole body text, not its
                // message field. A body read failure falls back to the body's toString, and any
                // other Throwable leaves the reason empty.
                if (!response.isSuccessful || response.body == null) {
                    if (!NetworkUtils.isCdnCall(request.url.host)) {
                        var url = ""
                        var responseCode: String? = ""
                        url = response.request.url.toString()
                        responseCode = response.code.toString()
                        var errorReason = ""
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

                // Successful CDN calls report the body's content length, which OkHttp gives as -1
                // when unknown, together with the URL.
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
            // The live connection's protocol is passed when one exists. For example, a
            // SocketTimeoutException yields code 1007 with type
            // InterruptedIOException-SocketTimeoutException.
            val errorResponse = getErrorResponse(
                e, request,
                if (chain.connection() != null) chain.connection()!!.protocol()
                else null,
                TAG
            )
            // Unknown-host and cancellation failures return the error response without a metric.
            if (e !is UnknownHostException && e !is CancellationException) {
                logRequestMetrics(request, errorResponse, chain, e.javaClass.simpleName, TAG)
            }
            return errorResponse
        }
    }

    /**
     * These numbers match the literals written in getErrorResponse, which does not read them, so a
     * change here must be made there as well.
     */
    companion object {
        const val AKAMAI_CACHE_INFO = "AkamaiCacheInfo"

        /**
         * 1999 marks unknown-host or cancellation, and 1998 marks any exception outside the
         * classified types.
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


/**
 * Prefers the reason phrase, then the non-empty body text, then the body object's toString when
 * reading fails; any Throwable gives an empty string. For responses built by getErrorResponse, the
 * reason phrase is the ErrorBody JSON, so that JSON becomes the metric's error message.
 */
fun getAppRequestMetricFailureReason(response: Response): String {

    return try {
        if (response.message.isNotEmpty()) {
            response.message
        } else {
            var errorMessage = ""
            try {
                val bodyFromResponse = NetworkUtils.getBodyFromResponse(response)
                if (!bodyFromResponse.isNullOrEmpty()) {
                    errorMessage = bodyFromResponse
                }
            } catch (ex1: Exception) {
                errorMessage = response.body.toString()
            }
            errorMessage
        }
    } catch (ex: Throwable) {
        NetworkConfigHolder.networkCommunicator?.logAndPrintException(ex)
        ""
    }
}

/**
 * Branch order matters: specific subclasses come before their parents. The plain IOException
 * branch comes last among IO types because InterruptedIOException, SocketException, SSLException,
 * UnknownHostException, StreamResetException and ConnectionShutdownException all extend it and
 * would otherwise land there.
 */
fun getErrorResponse(ex: Exception, request : Request, protocol : Protocol? , tag : String): Response {
    var errorString: String
    var code = 0
    try {
        val errorType: String
        when (ex) {
            is InterruptedIOException -> {
                when (ex) {
                    is SocketTimeoutException -> {
                        errorType = "InterruptedIOException-SocketTimeoutException"
                        code = 1007
                    }
                    is ConnectTimeoutException -> {
                        errorType = "InterruptedIOException-ConnectTimeoutException"
                        code = 1008
                    }
                    else -> {
                        errorType = "InterruptedIOException-RemoteTimeoutException" + ex.javaClass.simpleName
                        code = 1009
                    }
                }
            }
            is SocketException -> {
                when (ex) {
                    is NoRouteToHostException -> {
                        errorType = "SocketException-NoRouteToHostException"
                        code = 1010
                    }
                    is ConnectException -> {
                        errorType = "SocketException-ConnectException"
                        code = 1011
                    }
                    is PortUnreachableException -> {
                        errorType = "SocketException-PortUnreachableException"
                        code = 1012
                    }
                    else -> {
                        errorType = "SocketException-BindSocketException"
                        code = 1013
                    }
                }
            }
            is SSLException -> {
                when (ex) {
                    is SSLHandshakeException -> {
                        errorType = "SSLException-SSLHandshakeException"
                        code = 1014
                    }
                    is SSLPeerUnverifiedException -> {
                        errorType = "SSLException-SSLPeerUnverifiedException"
                        code = 1015
                    }
                    is SSLKeyException -> {
                        errorType = "SSLException-SSLKeyException"
                        code = 1016
                    }
                    else -> {
                        errorType = "SSLException-ProtocolTimeoutException"
                        code = 1017
                    }
                }
            }
            is StreamResetException -> {
                errorType = "StreamResetException"
                code = 1018
            }
            is ConnectionShutdownException -> {
                errorType = "ConnectionShutdownException"
                code = 1020
            }
            is NetworkOnMainThreadException -> {
                errorType = "NetworkOnMainThreadException"
                code = 1021
            }
            is UnknownHostException, is CancellationException -> {
                errorType = ex.javaClass.simpleName
                code = 1999
            }
            is IOException -> {

                errorType = "IOException"
                code = 1019
            }
            else -> {
                errorType = "Error : " + ex.javaClass.simpleName + " - " + ex.message + " in " + request.url
                code = 1998
            }
        }
        // The message becomes JSON built from ErrorBody, e.g.
        // {"type":"StreamResetException","message":"<stack trace text>"}.
        errorString = BaseGsonParser.getGson(tag).toJson(ErrorBody(errorType, Log.getStackTraceString(ex)))
    } catch (exception: Throwable) {
        // If classification or serialization throws, the message describes that throwable instead
        // and the code drops to 0.
        NetworkConfigHolder.networkCommunicator?.logAndPrintException(exception)
        errorString = BaseGsonParser.getGson(tag).toJson(ErrorBody(exception.javaClass.simpleName, Log.getStackTraceString(exception)))
        code = 0
    }
    // The builder needs a protocol, so it defaults to HTTP/1.1 when there was no connection. The
    // sent and received timestamps are never set, so they stay 0. The body is the exception text
    // in braces, e.g. {java.net.SocketTimeoutException: timeout}, with no media type.
    val protocolValue = protocol ?: Protocol.HTTP_1_1
    return Response.Builder()
        .request(request)
        .protocol(protocolValue)
        .message(errorString)
        .code(code)
        .body("{$ex}".toResponseBody(null))
        .build()
}

/**
 * Builds and sends one AppRequestMetric for a non-CDN call. Connect time, resolve time, edge IP
 * and connection state come from HttpManager.getCallMetrics(request) and default to 0, empty and
 * REUSED when it returns null.
 */
@Throws(IOException::class)
fun logRequestMetrics(request: Request, response: Response, chain: Interceptor.Chain, errorType : String?, tag: String){

    val networkCommunicator = NetworkConfigHolder.networkCommunicator

    if (!NetworkUtils.isCdnCall(request.url.host)) {
        // For example, sent at 1000 and received at 1250 gives 250 ms, while error responses from
        // getErrorResponse give 0.
        val requestTime: Long = response.receivedResponseAtMillis - response.sentRequestAtMillis

        var callMetrics: CallMetric?  = HttpManager.getCallMetrics(request)

        val akamaiCacheCheckHeader = response.header("X-Check-Cacheable")
        // The cache-info event is sent only when X-Check-Cacheable equals YES in any case, and it
        // goes out before the metric.
        if (akamaiCacheCheckHeader != null && akamaiCacheCheckHeader.equals("YES", ignoreCase = true)) {
            Jumbo.sendToJumbo(
                JEvent.newBuilder()
                    .withEname("AkamaiCacheInfo")
                    .withVar1(request.url.toString())
                    .withVar2(response.header("X-Cache"))
                    .withVar3(response.header("Akamai-Cache-Status"))
                    .withVar4(akamaiCacheCheckHeader)
                    .build()
            )
        }

        // The also blocks keep the chain on the builder while setting app type and version only
        // when available. Request id prefers X-Request-Id, then x-gr-trace-id. The error message
        // comes from getAppRequestMetricFailureReason only for unsuccessful responses.
        val requestMetrics = AppRequestMetric.Builder()
            .setComponent(networkCommunicator?.componentName ?: "")
            .also {
                networkCommunicator?.appType?.let { appType ->
                    it?.setAppType(appType)
                }
            }
            .also {
                networkCommunicator?.getAppVersion()?.let { appVersion ->
                    it?.setAppVersion(appVersion)
                }
            }
            .setDeviceName(Build.MANUFACTURER + " " + Build.MODEL)
            .setOSVersion(Build.VERSION.SDK_INT.toString())
            .setRequestMethod(request.method)
            .setRequestPayloadSize(request.body?.contentLength() ?: 0L)
            .setRequestContentType(request.header("Content-Type") ?: "")
            .setRequestContentEncoding(request.header("Content-Encoding") ?: "")
            .setRequestAcceptEncoding(request.header("Accept-Encoding") ?: "")
            .setProtocol(chain.connection()?.protocol()?.name ?: "")
            .setResponseCode(response.code)
            .setResponseTime(requestTime)
            .setResponseContentType(response.header("Content-Type") ?: "")
            .setResponseContentEncoding(response.header("Content-Encoding") ?: "")
            .setResponseAcceptEncoding(response.header("Accept-Encoding") ?: "")
            .setResponsePayloadSize(response.body?.contentLength() ?: 0L)
            .setTlsVersion(response.handshake?.tlsVersion?.name ?: "")
            .setNetworkType(NetworkUtils.getNetworkState(NetworkKitInitializer.getApplicationContext()))
            .setNetworkOperator(NetworkUtils.getNetworkOperator())
            .setNetworkOperatorType(NetworkUtils.getNetworkOperatorType())
            .setCountry(networkCommunicator?.countryId ?: 0)
            .setConnectTime(callMetrics?.connectTime ?: 0L)
            .setResolveTime(callMetrics?.resolveTime ?: 0L)
            .setErrorMessage(if (!response.isSuccessful) getAppRequestMetricFailureReason(response) else "")
            .setEdgeIpAddress(callMetrics?.ipAddress ?: "")
            .setRequestId(
                request.header("X-Request-Id") ?:
                response.header("x-gr-trace-id") ?: ""
            )
            .setAkamaiRequestId(response.header("X-Akamai-Request-ID") ?: "")
            .setAmazonTraceId(response.header("x-amzn-trace-id") ?: "")
            .setCloudflareTraceId(response.header("cf-ray") ?: "")
            .setConnectionState(callMetrics?.connectionState ?: AppRequestMetric.ConnectionState.REUSED)
            .setInternetConnected(NetworkUtils.isNetworkAvailable(NetworkKitInitializer.getApplicationContext()))
            .setIsCachedResposne(
                response.header("Is-Cached-Response")
                    .toBoolean())
            .setPageName(
                networkCommunicator?.getPageName(request.url) ?: AppErrorMetricHelper.UNKNOWN)
            .setErrorContext(
                AppErrorMetricHelper.getStackTrace(AppErrorMetricHelper.ERROR_CONTEXT_IDENTIFIER, tag))
            .setErrorType(errorType)
            .setVpnActive(
                NetworkUtils.getVpnConnectedStatus(
                    request.header("X-VPN-Active")))

        // Server metadata is attached only when a server header exists.
        response.header("server")?.let {
            requestMetrics.setRemoteServerMetaData(
                AppRequestRemoteMetaData.Builder().setRemoteServerName(it).build())
        }

        // The metric is sent with the full URL string.
        Jumbo.sendToJumbo(requestMetrics.build(), request.url.toString())
    }
}
