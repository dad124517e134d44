/*
 * Sends OkHttp requests through a Cronet engine from inside an OkHttp interceptor, and falls back
 * to the rest of the OkHttp chain when Cronet fails. intercept converts each request with the
 * shared converter and records the call with its Cronet UrlRequest in activeCalls. It then starts
 * the request and wraps the response body so that closing it drops that record. A background task
 * checks activeCalls every 500 ms and cancels Cronet requests whose OkHttp calls were canceled. On
 * an SSL failure it may refresh pinned certificates and retry through a pinning client; close
 * stops the background task.
 */
package com.google.net.cronet.okhttptransport;

import android.os.Build;

import com.google.common.base.Preconditions;
import com.library.zomato.jumbo2.Jumbo;
import com.library.zomato.jumbo2.tables.AppErrorMetric;
import com.library.zomato.jumbo2.tables.NetworkEngineVariant;
import com.library.zomato.jumbo2.tables.PinningMechanism;
import com.zomato.commons.helpers.AppErrorMetricHelper;
import com.zomato.commons.logging.ZLogger;
import com.zomato.commons.network.HttpManager;
import com.zomato.commons.network.NetworkConfigHolder;
import com.zomato.commons.network.NetworkKitInitializer;
import com.zomato.commons.network.certificatePinning.PinningHelper;
import com.zomato.commons.network.metrics.interfaces.NetworkEventListener;
import com.zomato.commons.network.metrics.models.NetworkEventTag;
import com.zomato.commons.network.utils.NetworkUtils;
import com.zomato.commons.perftrack.FirebasePerfLogging;
import com.zomato.commons.perftrack.FirebasePerfOkHttpInterceptorKt;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Interceptor;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.TlsVersion;

import org.chromium.net.CronetEngine;
import org.chromium.net.UrlRequest;

public final class CronetFallbackInterceptor implements Interceptor, AutoCloseable {

    /**
     * Passed to every pinning, version and metric helper, so each interceptor reports and pins per
     * client; the builder supplies an empty string unless build(FirebasePerfLogging, String) sets
     * it.
     */
    public String clientId = "";
    /**
     * Maps each OkHttp Call to its Cronet UrlRequest; request threads and the scheduler thread
     * both change it, so it must stay a concurrent map.
     */
    public final ConcurrentHashMap activeCalls = new ConcurrentHashMap();
    /**
     * A single thread runs the cancel sweep started in the constructor, and it keeps running until
     * close is called.
     */
    public final ScheduledThreadPoolExecutor scheduledExecutor = new ScheduledThreadPoolExecutor(1);
    public final RequestResponseConverter converter;
    /**
     * May be null; intercept null-checks it before both startTrace and enqueue.
     */
    public final FirebasePerfLogging firebasePerfLogging;

    /**
     * Wraps a Cronet-backed body so that closing it removes the call from activeCalls, and the
     * sweep then stops tracking a finished request.
     */
    public final class CronetInterceptorResponseBody extends CronetTransportResponseBody {
        public final Call call;

        public CronetInterceptorResponseBody(ResponseBody responseBody, Call call) {
            super(responseBody);
            this.call = call;
        }

        @Override
        void customCloseHook() {
            CronetFallbackInterceptor.this.activeCalls.remove(this.call);
        }
    }

    /**
     * The build(converter) override reads firebasePerfLogging and clientId, so they must be set
     * before the inherited build() runs.
     */
    public static final class Builder extends RequestResponseConverterBasedBuilder<Builder, CronetFallbackInterceptor> {
        private FirebasePerfLogging firebasePerfLogging;
        private String clientId = "";

        public Builder(CronetEngine cronetEngine) {
            super(cronetEngine, Builder.class);
        }

        /**
         * This overload is the only path here that sets both fields; otherwise logging stays null
         * and the client id stays empty.
         */
        public CronetFallbackInterceptor build(FirebasePerfLogging firebasePerfLogging, String clientId) {
            this.firebasePerfLogging = firebasePerfLogging;
            this.clientId = clientId;
            return build();
        }

        @Override
        CronetFallbackInterceptor build(RequestResponseConverter converter) {
            return new CronetFallbackInterceptor(converter, firebasePerfLogging, clientId);
        }
    }

    public static Builder newBuilder(CronetEngine cronetEngine) {
        return new Builder(cronetEngine);
    }

    /**
     * checkNotNull rejects a null converter with a NullPointerException before the sweep is
     * scheduled.
     */
    public CronetFallbackInterceptor(RequestResponseConverter cronetRequestFactory, FirebasePerfLogging firebasePerfLogging, String clientId) {
        this.converter = Preconditions.checkNotNull(cronetRequestFactory);
        this.clientId = clientId;
        this.firebasePerfLogging = firebasePerfLogging;
        // Periodically cancels the Cronet requests whose OkHttp calls were canceled.
        this.scheduledExecutor.scheduleAtFixedRate(new Runnable() {
            public final void run() {
                // The ConcurrentHashMap iterator tolerates concurrent puts and removes, so the
                // sweep does not need to lock out request threads.
                Iterator it = CronetFallbackInterceptor.this.activeCalls.entrySet().iterator();
                while (it.hasNext()) {
                    try {
                        Map.Entry entry = (Map.Entry) it.next();
                        if (((Call) entry.getKey()).isCanceled()) {
                            // The entry is removed before cancel, so a canceled request is handled
                            // only once; any RuntimeException is swallowed, because a periodic
                            // task that throws gets no further runs.
                            it.remove();
                            ((UrlRequest) entry.getValue()).cancel();
                        }
                    } catch (RuntimeException unused) {
                    }
                }
            }
        }, 500, 500, TimeUnit.MILLISECONDS);
    }

    @Override
    public final void close() {
        // After shutdown no further sweeps run, so calls that are still registered are no longer
        // canceled by this interceptor.
        this.scheduledExecutor.shutdown();
    }

    @Override
    public final Response intercept(Chain chain) throws IOException {
        try {
            // Both cases throw before Cronet is tried; the IOException skips the inner fallback,
            // goes to the outer catch, is logged and is rethrown.
            if (chain.call().isCanceled() || PinningHelper.INSTANCE.getSslFailure().get()) {
                throw new IOException("Canceled");
            }
            try {
                // Start time, used later only if the converted response has no timing of its own.
                long currentTimeMillis = System.currentTimeMillis();
                Request request = chain.request();
                RequestResponseConverter.CronetRequestAndOkHttpResponse pendingRequest = this.converter.convert(request, chain.readTimeoutMillis(), chain.writeTimeoutMillis());
                // Registering before start lets the sweep cancel a call that is canceled while
                // Cronet is still running.
                this.activeCalls.put(chain.call(), pendingRequest.getRequest());
                FirebasePerfLogging firebasePerfLogging = this.firebasePerfLogging;
                if (firebasePerfLogging != null) {
                    firebasePerfLogging.startTrace(request);
                }
                NetworkConfigHolder.Companion companion = NetworkConfigHolder.Companion;
                NetworkEventListener networkEventListener = companion.getNetworkEventListener();
                NetworkEventTag networkEventTag = request.tag(NetworkEventTag.class);
                if (!(networkEventListener == null || networkEventTag == null)) {
                    String id = networkEventTag.getId();
                    networkEventListener.onExternalRequestInterceptorsEnd(id, request);
                    networkEventListener.onAPICallStart(id, request);
                }
                try {
                    pendingRequest.getRequest().start();
                    // The wrapped body removes this call from activeCalls when the caller closes
                    // it.
                    Response wrapResponse = toInterceptorResponse(pendingRequest.getResponse(), chain.call());
                    // If either timestamp is zero, both are replaced: a start of 1000 ms and a
                    // finish of 1250 ms give sent 1000 and received 1250.
                    if (wrapResponse.sentRequestAtMillis() == 0 || wrapResponse.receivedResponseAtMillis() == 0) {
                        wrapResponse = wrapResponse.newBuilder().sentRequestAtMillis(currentTimeMillis).receivedResponseAtMillis(System.currentTimeMillis()).build();
                    }
                    if (firebasePerfLogging != null) {
                        firebasePerfLogging.enqueue(request, wrapResponse);
                    }
                    if (!(networkEventListener == null || networkEventTag == null)) {
                        String id = networkEventTag.getId();
                        networkEventListener.onAPICallEnd(id, request);
                        networkEventListener.onExternalResponseInterceptorsStart(id, request);
                    }
                    if (NetworkUtils.isCdnCall(request.url().host()) && wrapResponse.isSuccessful() && companion.getNetworkCommunicator() != null) {
                        // contentLength is passed as reported, which OkHttp gives as -1 when the
                        // length is unknown.
                        companion.getNetworkCommunicator().onCdnCallComplete(wrapResponse.body().contentLength(), request.url().toString());
                    }
                    PinningHelper.INSTANCE.onAPISuccessfull(request.url().toString());
                    return wrapResponse;
                } catch (RuntimeException | IOException e) {
                    // No body will be returned to remove the entry, so it is removed here.
                    this.activeCalls.remove(chain.call());
                    if (NetworkUtils.isSSLCronetException(e)) {
                        ZLogger.log("SSL_Logger", "SSL Exception received on " + request.url());
                        PinningHelper.INSTANCE.trackSSLPiningReceived(this.clientId, request.url().toString(), PinningMechanism.CRONET_FLOW);
                    }
                    if (NetworkUtils.isSSLCronetException(e)) {
                        PinningHelper pinningHelper = PinningHelper.INSTANCE;
                        // The certificate refresh is tried only while the global SSL failure flag
                        // is unset; once it is set, the check at the top of intercept rejects
                        // every later request.
                        if (!pinningHelper.getSslFailure().get()) {
                            NetworkEngineVariant networkEngineVariant = NetworkEngineVariant.CRONET_ENGINE_WITH_PINNING;
                            TlsVersion tlsVersion = TlsVersion.TLS_1_3;
                            pinningHelper.onSSLException(this.clientId, request.url().toString(), networkEngineVariant, tlsVersion);
                            // No retry when this client and engine are already marked as failed,
                            // or when the request itself goes to a certificate URL.
                            if (pinningHelper.isSSLFailed(this.clientId, networkEngineVariant, tlsVersion) || NetworkUtils.isCertUrl(request.url().toString())) {
                                ZLogger.log("SSL_Logger", "retry false for " + request.url());
                            } else {
                                ZLogger.log("SSL_Logger", "Inside retry block for " + request.url());
                                NetworkConfigHolder.Companion.getNetworkCommunicator().logAndPrintException(e);
                                // Locking on the interceptor lets one thread at a time refresh
                                // certificates, and each thread that waited checks the failure
                                // limit again once it holds the lock.
                                synchronized (this) {
                                    if (!pinningHelper.hasSslFailureLimitBreached(this.clientId, request.url().toString(), networkEngineVariant)) {
                                        pinningHelper.trackReInitClientStarted(this.clientId, PinningMechanism.CRONET_FLOW);
                                        ZLogger.log("SSL_Logger", "Inside synch block for " + request.url());
                                        // Refreshes the pinned certificates, then retries with the pinning client.
                                        final CountDownLatch countDownLatch = new CountDownLatch(1);
                                        new Thread(new Runnable() {
                                            public final void run() {
                                                ZLogger.log("SSL_Logger", "before PinningHelper.INSTANCE.callCertApisBlocking");
                                                PinningHelper.INSTANCE.callCertApisBlocking(CronetFallbackInterceptor.this.clientId, countDownLatch, request.url().host(), NetworkEngineVariant.CRONET_ENGINE_WITH_PINNING, PinningMechanism.CRONET_FLOW);
                                                ZLogger.log("SSL_Logger", "after PinningHelper.INSTANCE.callCertApisBlocking");
                                            }
                                        }).start();
                                        try {
                                            ZLogger.log("SSL_Logger", "before countDownLatch.await();");
                                            countDownLatch.await();
                                            ZLogger.log("SSL_Logger", "after countDownLatch.await();");
                                        } catch (InterruptedException interruptedException) {
                                            // An interruption is only logged, and the retry below
                                            // still runs.
                                            ZLogger.log("SSL_Logger", "InterruptedException");
                                            interruptedException.printStackTrace();
                                        }
                                        ZLogger.log("SSL_Logger", "making new request for " + request.url());
                                        // The retry response is returned as is: it is neither
                                        // wrapped nor registered in activeCalls.
                                        return HttpManager.INSTANCE.getPinningClient(this.clientId).newCall(chain.request()).execute();
                                    }
                                }
                            }
                        }
                    }
                    // Rethrown to the catch below, which reports it and then decides whether to
                    // fall back.
                    throw e;
                }
            } catch (Exception cronetFailure) {
                // Reports the Cronet failure and falls back to the rest of the OkHttp chain.
                AppErrorMetric.Builder errorMetric = new AppErrorMetric.Builder().setEventName("CRONET_FAILED_EVENT").setAppType(NetworkConfigHolder.Companion.getNetworkCommunicator().getAppType()).setAppVersion(NetworkConfigHolder.getVersionString(this.clientId)).setDeviceName(Build.MANUFACTURER + " " + Build.MODEL).setOSVersion(String.valueOf(Build.VERSION.SDK_INT)).setNetworkType(NetworkUtils.getNetworkType()).setNetworkOperator(NetworkUtils.getNetworkOperator()).setNetworkOperatorType(NetworkUtils.getNetworkOperatorType()).setErrorMessage(cronetFailure.getMessage()).setErrorContext(AppErrorMetricHelper.INSTANCE.getStackTrace(cronetFailure, this.clientId));
                // Each Cronet failure is reported as an API_ERROR AppErrorMetric with device, OS
                // and network details before any fallback.
                Jumbo.sendToJumbo(errorMetric.setConnected(NetworkUtils.isNetworkAvailable(NetworkKitInitializer.INSTANCE.getApplicationContext())).setErrorType(AppErrorMetric.ErrorType.API_ERROR).build(), chain.request().url().toString());
                PinningHelper.INSTANCE.trackFallbackExceptionHandled(this.clientId, chain.request().url().toString(), cronetFailure);
                // SSL failures are not sent down the plain chain; they go on to the outer catch.
                if (NetworkUtils.isSSLCronetException(cronetFailure)) {
                    throw cronetFailure;
                }
                // Fallback: the rest of the OkHttp chain runs the same request without Cronet.
                return chain.proceed(chain.request());
            }
        } catch (Exception failure) {
            // Unknown-host and cancellation failures are rethrown without metrics; without a
            // connection, the error response uses HTTP_1_1 as its protocol.
            if (!(failure instanceof UnknownHostException) && !(failure instanceof CancellationException)) {
                Response errorResponse = FirebasePerfOkHttpInterceptorKt.getErrorResponse(failure, chain.request(), chain.connection() != null ? chain.connection().protocol() : Protocol.HTTP_1_1, this.clientId);
                FirebasePerfOkHttpInterceptorKt.logRequestMetrics(chain.request(), errorResponse, chain, failure.getClass().getSimpleName(), this.clientId);
            }
            throw failure;
        }
    }

    /**
     * An already-wrapped body is returned unchanged, so a response is never wrapped twice; a null
     * body fails checkNotNull with a NullPointerException.
     */
    public final Response toInterceptorResponse(Response response, Call call) {
        Preconditions.checkNotNull(response.body());
        return response.body() instanceof CronetInterceptorResponseBody ? response : response.newBuilder().body(new CronetInterceptorResponseBody(response.body(), call)).build();
    }
}
