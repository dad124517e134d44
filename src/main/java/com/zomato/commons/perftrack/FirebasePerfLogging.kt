/*
 * Pairs an OkHttp request and response with the Chromium net RequestFinishedInfo for the same URL
 * and reports them as metrics. enqueue stores the pair in requestResponseMap, keyed by the URL
 * string and skipping CDN hosts. execute later removes that pair, stops the perf trace and sends
 * one AppRequestMetric through logRequestMetrics. For failed or bodiless responses it also sends
 * an AppAPIFailure event. execute finds nothing, and logs nothing, unless enqueue ran first for
 * that URL.
 */
package com.zomato.commons.perftrack

import android.os.Build
import com.library.zomato.jumbo2.Jumbo
import com.library.zomato.jumbo2.tables.AppRequestMetric
import com.library.zomato.jumbo2.tables.AppRequestRemoteMetaData
import com.library.zomato.jumbo2.tables.JEvent
import com.zomato.commons.common.NetworkCommunicator
import com.zomato.commons.helpers.AppErrorMetricHelper
import com.zomato.commons.network.NetworkConfigHolder
import com.zomato.commons.network.NetworkKitInitializer
import com.zomato.commons.network.utils.NetworkUtils
import okhttp3.Request
import okhttp3.Response
import org.chromium.net.RequestFinishedInfo
import org.json.JSONObject
import java.net.UnknownHostException
import java.util.concurrent.CancellationException
import java.util.concurrent.ConcurrentHashMap

/**
 * TAG becomes part of the error context. A null networkCommunicator leaves component, country and
 * page name at empty, 0 or UNKNOWN. Trace and exception calls go through NetworkConfigHolder
 * instead.
 */
class FirebasePerfLogging(
    val TAG: String,
    private val networkCommunicator: NetworkCommunicator?
) {

    /**
     * Holds pending pairs keyed by request.url.toString(), so two requests to one URL share a key
     * and the later enqueue wins. In this class, entries leave only through execute.
     */
    var requestResponseMap: ConcurrentHashMap<String, RequestResponseWrapper> =
        ConcurrentHashMap(50)

    /**
     * errorType is null on the normal path. When execute retries after a failure, it is the
     * exception's simple class name. CDN hosts produce nothing.
     */
    fun logRequestMetrics(
        requestFinishedInfo: RequestFinishedInfo,
        request: Request,
        response: Response,
        protocol: String?,
        errorType: String?
    ) {
        if (!NetworkUtils.isCdnCall(request.url.host)) {
            // The cache-info event is sent only when X-Check-Cacheable equals YES in any letter
            // case.
            if (response.header("X-Check-Cacheable") != null && response.header("X-Check-Cacheable").equals("YES", ignoreCase = true)) {
                Jumbo.sendToJumbo(
                    JEvent.newBuilder().withEname("AkamaiCacheInfo")
                        .withVar1(request.url.toString())
                        .withVar2(response.header("X-Cache"))
                        .withVar3(response.header("Akamai-Cache-Status"))
                        .withVar4(response.header("X-Check-Cacheable")).build()
                )
            }
            val appRequestMetric = AppRequestMetric.Builder()
            appRequestMetric.setComponent(networkCommunicator?.componentName ?: "")
            networkCommunicator?.appType?.let { appRequestMetric.setAppType(it) }
            networkCommunicator?.getAppVersion()?.let { appRequestMetric.setAppVersion(it) }
            // A missing request body counts as size 0, while OkHttp's contentLength gives -1 when
            // a body's length is unknown.
            appRequestMetric.setDeviceName(Build.MANUFACTURER + " " + Build.MODEL)
                .setOSVersion(Build.VERSION.SDK_INT.toString())
                .setRequestMethod(request.method)
                .setRequestPayloadSize(request.body?.contentLength() ?: 0)
                .setRequestContentType(request.header("Content-Type") ?: "")
                .setRequestContentEncoding(request.header("Content-Encoding") ?: "")
                .setRequestAcceptEncoding(request.header("Accept-Encoding") ?: "")
                .setProtocol(protocol ?: "").setResponseCode(response.code)
            // Prefers the finished-request total time. When that is missing or 0, it falls back to
            // OkHttp's timestamps, e.g. sent at 1000 and received at 1250 gives 250 ms.
            var responseTime: Long = 0
            if (requestFinishedInfo.metrics?.totalTimeMs != null) {
                responseTime = requestFinishedInfo.metrics!!.totalTimeMs!!
            }
            if (responseTime == 0L) {
                responseTime = response.receivedResponseAtMillis - response.sentRequestAtMillis
            }
            // Connect and resolve times are the end minus the start of the metric marks, e.g.
            // connectStart 100 and connectEnd 140 give 40, and 0 when the end mark is missing. The
            // error message is the reason phrase only for unsuccessful responses.
            appRequestMetric.setResponseTime(responseTime)
                .setResponseContentType(response.header("Content-Type") ?: "")
                .setResponseContentEncoding(response.header("Content-Encoding") ?: "")
                .setResponseAcceptEncoding(response.header("Accept-Encoding") ?: "")
                .setResponsePayloadSize(response.body?.contentLength() ?: 0)
                .setTlsVersion(response.handshake?.tlsVersion?.name ?: "")
                .setNetworkType(NetworkUtils.getNetworkState(NetworkKitInitializer.getApplicationContext()))
                .setNetworkOperator(NetworkUtils.getNetworkOperator())
                .setNetworkOperatorType(NetworkUtils.getNetworkOperatorType())
                .setCountry(networkCommunicator?.countryId ?: 0)
                .setConnectTime(if (requestFinishedInfo.metrics != null && requestFinishedInfo.metrics!!.connectEnd != null) requestFinishedInfo.metrics!!.connectEnd!!.time - (if (requestFinishedInfo.metrics != null && requestFinishedInfo.metrics!!.connectStart != null) requestFinishedInfo.metrics!!.connectStart!!.time else 0) else 0)
                .setResolveTime(if (requestFinishedInfo.metrics != null && requestFinishedInfo.metrics!!.dnsEnd != null) requestFinishedInfo.metrics!!.dnsEnd!!.time - (if (requestFinishedInfo.metrics != null && requestFinishedInfo.metrics!!.dnsStart != null) requestFinishedInfo.metrics!!.dnsStart!!.time else 0) else 0)
                .setErrorMessage(if (!response.isSuccessful) response.message else "")
            // Prefers the request's X-Request-Id, then the response's x-gr-trace-id, then an empty
            // string.
            val requestId =
                request.header("X-Request-Id") ?: response.header("x-gr-trace-id")
                ?: ""
            appRequestMetric.setRequestId(requestId)
            appRequestMetric.setAkamaiRequestId(response.header("X-Akamai-Request-ID") ?: "")
                .setAmazonTraceId(response.header("x-amzn-trace-id") ?: "")
                .setCloudflareTraceId(response.header("cf-ray") ?: "")
            // The state is FAILED when the finished reason is FAILED, otherwise REUSED or
            // ESTABLISHED depending on socket reuse. The cached flag is true only when
            // Is-Cached-Response equals true ignoring case, and a missing header gives false.
            appRequestMetric.setConnectionState(if (requestFinishedInfo.finishedReason == RequestFinishedInfo.FAILED) AppRequestMetric.ConnectionState.FAILED else if (requestFinishedInfo.metrics!!.socketReused) AppRequestMetric.ConnectionState.REUSED else AppRequestMetric.ConnectionState.ESTABLISHED)
                .setInternetConnected(NetworkUtils.isNetworkAvailable(NetworkKitInitializer.getApplicationContext()))
                .setIsCachedResposne(response.header("Is-Cached-Response").toBoolean())
            appRequestMetric.setPageName(
                networkCommunicator?.getPageName(request.url) ?: AppErrorMetricHelper.UNKNOWN
            )
                .setErrorContext(
                    AppErrorMetricHelper.getStackTrace(
                        "com.zomato",
                        TAG
                    )
                ).setErrorType(errorType)
                .setVpnActive(NetworkUtils.getVpnConnectedStatus(request.header("X-VPN-Active")))

            // Remote server metadata is attached only when a server header is present.
            val remoteServerName = response.header("server")
            if (remoteServerName != null) {
                appRequestMetric.setRemoteServerMetaData(
                    AppRequestRemoteMetaData.Builder().setRemoteServerName(remoteServerName).build()
                )
            }
            Jumbo.sendToJumbo(appRequestMetric.build(), request.url.toString())
        }
    }

    companion object

    /**
     * Replaces any pair already stored under the same URL. For unsuccessful or bodiless responses,
     * the error message is extracted now, and execute uses it before reading the body again.
     */
    fun enqueue(request: Request, response: Response) {
        if (!NetworkUtils.isCdnCall(request.url.host)) {
            requestResponseMap[request.url.toString()] =
                RequestResponseWrapper(
                    request,
                    response,
                    if (!response.isSuccessful || response.body == null) extractErrorMessage(
                        response
                    ) else null
                )
        }
    }

    /**
     * Removing the entry, rather than reading it, hands each stored pair to the logging below at
     * most once. The finished URL must equal request.url.toString() exactly.
     */
    fun execute(requestFinishedInfo: RequestFinishedInfo) {
        val requestResponseWrapper = requestResponseMap.remove(requestFinishedInfo.url)
        if (requestResponseWrapper != null) {
            val request = requestResponseWrapper.request
            val response = requestResponseWrapper.response
            // OkHttp's Protocol.toString gives the protocol string, for example h2 or http/1.1.
            val protocol = response.protocol.toString()
            try {
                // If stopping the trace or this metric log throws, the outer catch logs it and may
                // send a second metric tagged with the exception name. The inner try keeps
                // failure-event errors out of that catch.
                NetworkConfigHolder.getNetworkCommunicator()?.stopFirebasePerfTrace(request, response)
                logRequestMetrics(requestFinishedInfo, request, response, protocol, null)
                try {
                    if (!response.isSuccessful || response.body == null) {
                        if (!NetworkUtils.isCdnCall(request.url.host)) {
                            val url = response.request.url.toString()
                            val responseCode = response.code.toString()
                            // Prefers the reason captured in enqueue and only extracts it now when
                            // none was stored.
                            val errorReason =
                                requestResponseWrapper.failedResponseReason
                                    ?: extractErrorMessage(response)
                            Jumbo.sendToJumbo(
                                JEvent.newBuilder().withEname("AppAPIFailure")
                                    .withVar1(url).withVar2(responseCode).withVar3(errorReason)
                                    .build()
                            )
                        }
                    }
                } catch (e: Exception) {
                    NetworkConfigHolder.getNetworkCommunicator()?.logAndPrintException(e)
                }
            } catch (e: Exception) {
                NetworkConfigHolder.getNetworkCommunicator()?.logAndPrintException(e)
                // Unknown-host and cancellation failures are logged but not sent as metrics.
                if (e !is UnknownHostException && e !is CancellationException) {
                    logRequestMetrics(
                        requestFinishedInfo,
                        request,
                        response,
                        protocol,
                        e.javaClass.simpleName
                    )
                }
            }
        }
    }

    fun startTrace(request: Request) {
        NetworkConfigHolder.getNetworkCommunicator()?.startFirebasePerfTrace(request)
    }

    /**
     * Returns the JSON message field of the body text, e.g. {"message":"Not found"} gives Not
     * found. A missing key, or a null or empty body, gives an empty string. Non-JSON text or a
     * read failure returns the body object's toString, not its content.
     */
    private fun extractErrorMessage(response: Response): String? {
        return try {
            val errorResponseBody = NetworkUtils.getBodyFromResponse(response)
            if (errorResponseBody != null && !errorResponseBody.isEmpty())
                JSONObject(errorResponseBody).optString("message")
            else ""
        } catch (e: Exception) {
            response.body.toString()
        }
    }
}
