/*
 * Forwards each request and, when it fails with an SSLException, reports the failure and may
 * refresh the pinned certificates and resend the request once. The refresh runs on a new thread.
 * Meanwhile the calling thread waits on a CountDownLatch inside a lock on this interceptor, so one
 * refresh at a time proceeds per instance. Shared flags and limits in PinningHelper decide whether
 * a retry is allowed. A NoSuchFieldException instead clears HttpManager's client maps,
 * reinitialises clients for TAG and executes the request on a fresh pinning client. When no
 * response was obtained, a locally built response with code 0 is returned instead of an exception.
 */
package com.zomato.commons.network.interceptors

import com.library.zomato.jumbo2.Jumbo
import com.library.zomato.jumbo2.tables.EventName
import com.library.zomato.jumbo2.tables.NetworkEngineVariant
import com.library.zomato.jumbo2.tables.PinningMechanism
import com.library.zomato.jumbo2.tables.ReInitClientMechanism
import com.zomato.commons.logging.ZLogger
import com.zomato.commons.network.HttpManager
import com.zomato.commons.network.NetworkConfigHolder
import com.zomato.commons.network.certificatePinning.PinningHelper
import com.zomato.commons.network.utils.NetworkUtils
import java.util.concurrent.CountDownLatch
import javax.net.ssl.SSLException
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody
import okhttp3.TlsVersion

class PinningInterceptor(
        var TAG: String
) : Interceptor {
    /**
     * Proceeds with the request and, on an SSL failure, refreshes the pinned certificates and retries once.
     */
    override fun intercept(chain: Interceptor.Chain): Response {
        val original = chain.request()
        // A copy with the same method and body; this copy is what is sent and, on retry, sent
        // again.
        val request = original.newBuilder().method(original.method, original.body).build()
        // One-slot holder that stays null on every path that neither receives nor fetches a
        // response, which triggers the fallback below.
        val response = arrayOfNulls<Response>(1)
        try {
            response[0] = chain.proceed(request)
            PinningHelper.onAPISuccessfull(request.url.toString())
        } catch (exception: SSLException) {
            // Each SSLException is tracked and reported before any retry decision, so failures
            // that end without a retry are still counted.
            PinningHelper.trackSSLPiningReceived(TAG, request.url.toString(), PinningMechanism.NORMAL_FLOW)
            val builder = PinningHelper.createSslMetricBuilder(TAG, EventName.SSL_EXCEPTION)
            builder.setTlsVersion(TlsVersion.TLS_1_2)
            builder.setPinningMechanism(PinningMechanism.NORMAL_FLOW)
            Jumbo.sendToJumbo(builder.build(), request.url.toString())

            ZLogger.log("SSL_Logger", "SSL Exception received on " + request.url)
            try {
                // When the shared sslFailure flag is already set, nothing below runs and the
                // request ends with the local fallback response.
                if (!PinningHelper.sslFailure.get()) {
                    PinningHelper.onSSLException(TAG, request.url.toString(), NetworkEngineVariant.OKHTTP_ENGINE_WITH_PINNING, TlsVersion.TLS_1_3)
                    if (PinningHelper.isSSLFailed(TAG, NetworkEngineVariant.OKHTTP_ENGINE_WITH_PINNING, TlsVersion.TLS_1_3) || NetworkUtils.isCertUrl(request.url.toString())) {
                        // No retry once SSL is marked as failed or for certificate requests
                        ZLogger.log("SSL_Logger", "retry false for " + request.url)
                    } else {
                        ZLogger.log("SSL_Logger", "Inside retry block for " + request.url)
                        val networkCommunicator = NetworkConfigHolder.getNetworkCommunicator()
                        if (networkCommunicator != null) networkCommunicator.logAndPrintException(exception)
                        synchronized(this) { // certificate refresh and retry run one thread at a time
                            // When the failure limit is breached, the lock is released without a
                            // retry and the fallback response follows.
                            if (!PinningHelper.hasSslFailureLimitBreached(TAG, request.url.toString(), NetworkEngineVariant.OKHTTP_ENGINE_WITH_PINNING)) {
                                PinningHelper.trackReInitClientStarted(TAG, PinningMechanism.NORMAL_FLOW)
                                ZLogger.log("SSL_Logger", "Inside synch block for " + request.url)
                                // The latch is handed only to callCertApisBlocking, and await()
                                // without a timeout waits until the count reaches zero.
                                val countDownLatch = CountDownLatch(1)
                                Thread {
                                    ZLogger.log("SSL_Logger", "before PinningHelper.INSTANCE.callCertApisBlocking")
                                    PinningHelper.callCertApisBlocking(TAG, countDownLatch, request.url.host, NetworkEngineVariant.OKHTTP_ENGINE_WITH_PINNING, PinningMechanism.NORMAL_FLOW)
                                    ZLogger.log("SSL_Logger", "after PinningHelper.INSTANCE.callCertApisBlocking")
                                }.start()
                                try {
                                    ZLogger.log("SSL_Logger", "before countDownLatch.await();")
                                    countDownLatch.await()
                                    ZLogger.log("SSL_Logger", "after countDownLatch.await();")
                                } catch (e: InterruptedException) {
                                    ZLogger.log("SSL_Logger", "InterruptedException")
                                    e.printStackTrace()
                                }
                                ZLogger.log("SSL_Logger", "making new request for " + request.url)
                                // The second attempt is returned directly; an IOException from it,
                                // including another SSLException, propagates to the caller.
                                return chain.proceed(request)
                            }
                        }
                    }
                }
            } catch (e: NoSuchFieldException) {
                // Resets the shared reinitInProgress flag before the clients are rebuilt.
                PinningHelper.reinitInProgress.set(false)
                ZLogger.log("SSL_Logger", "inside NoSuchFieldException")
                // Two events follow: a client re-init success with the non-pinning
                // reflection-failure mechanism, then an SSL exception marked as a failed
                // reflection re-init.
                var metricBuilder = PinningHelper.createSslMetricBuilder(TAG, EventName.RE_INIT_CLIENT_SUCCESS)
                metricBuilder.setReInitClientMechanism(ReInitClientMechanism.REFLECTION_FAILURE_NON_PINNING_INIT)
                Jumbo.sendToJumbo(metricBuilder.build(), null)

                metricBuilder = PinningHelper.createSslMetricBuilder(TAG, EventName.SSL_EXCEPTION)
                metricBuilder.setReInitClientMechanism(ReInitClientMechanism.REFLECTION_INIT)
                metricBuilder.setReinitSuccess(false)
                metricBuilder.setPinningMechanism(PinningMechanism.NORMAL_FLOW)
                Jumbo.sendToJumbo(metricBuilder.build(), request.url.toString())

                HttpManager.getStringPinningClientHashMap().clear()
                HttpManager.getStringNonPinningClientHashMap().clear()
                HttpManager.initialiseOkHttpClients(TAG)
                val pinningRequest = chain.request()
                // execute() starts a new call on that client, running its own interceptors instead
                // of the rest of this chain, and blocks for the response.
                response[0] = HttpManager.getPinningClient(TAG).newCall(pinningRequest).execute()
            }


        } catch (ex: ArrayIndexOutOfBoundsException) {
            ZLogger.log("SSL_Logger", "inside ArrayIndexOutOfBoundsException")
            val networkCommunicator = NetworkConfigHolder.getNetworkCommunicator()
            networkCommunicator?.logAndPrintException(ex)
        }
        // Reached when no retry ran (flag set, SSL marked failed, certificate url or limit
        // breached) or after the ArrayIndexOutOfBoundsException; the event records that a
        // try-again was shown.
        if (response[0] == null) {
            ZLogger.log("SSL_Logger", "response[0] == null")

            var metricBuilder = PinningHelper.createSslMetricBuilder(TAG, EventName.SSL_EXCEPTION)
            metricBuilder.setPinningMechanism(PinningMechanism.NORMAL_FLOW)
            metricBuilder.setTryAgainShown(true)
            Jumbo.sendToJumbo(metricBuilder.build(), request.url.toString())

            // Callers get code 0, message "local object", HTTP/1.0 and a short text body rather
            // than an exception.
            response[0] = Response.Builder().request(Request.Builder().url("https://www.app.example").build())
                .protocol(Protocol.HTTP_1_0)
                .code(0).message("local object").body(ResponseBody.create("text/plain".toMediaTypeOrNull(), "test")).build()
        }
        ZLogger.log("SSL_Logger", "returning response[0]")
        // Every path reaching this line has filled response[0].
        return response[0]!!
    }
}
