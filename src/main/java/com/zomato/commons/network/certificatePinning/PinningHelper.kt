/*
 * Holds the SSL certificate pins for the app's HTTP clients, turns them into an OkHttp
 * CertificatePinner or hands them to the Cronet provider, refreshes them from three cert
 * endpoints, and tracks SSL failures to decide when to show a blocker. initialisePinner has to run
 * first, because it creates prefHelper, sets communicator and creates the AtomicReference that
 * holds the pins. Fresh pins arrive through callCertApis, callCertApisBlocking or
 * forceCallCertApis, and every response goes through processPinningResponse. That method applies
 * at most one response per fetch round: it stores the pins, switches pinning on or off for every
 * client tag, saves them, and can rebuild the clients. onSSLException fills failureCounts and
 * certFailedUrls, which hasSslFailureLimitBreached and isSSLFailed then read, and almost every
 * step reports a metric through Jumbo.
 */
package com.zomato.commons.network.certificatePinning

import android.content.Context
import android.os.Build
import android.util.Log
import com.library.zomato.jumbo2.Jumbo
import com.library.zomato.jumbo2.tables.CertFetchMechanism
import com.library.zomato.jumbo2.tables.EventName
import com.library.zomato.jumbo2.tables.JEvent
import com.library.zomato.jumbo2.tables.NetworkEngineVariant
import com.library.zomato.jumbo2.tables.PinningMechanism
import com.library.zomato.jumbo2.tables.ProcessedCertVariant
import com.library.zomato.jumbo2.tables.ReInitClientMechanism
import com.library.zomato.jumbo2.tables.SSLPinningMetric
import com.zomato.commons.common.NetworkCommunicator
import com.zomato.commons.logging.ZLogger
import com.zomato.commons.network.HttpManager
import com.zomato.commons.network.NetworkConfigHolder
import com.zomato.commons.network.cronet.CronetEngineProvider
import com.zomato.commons.network.retrofit.RetrofitHelper
import com.zomato.commons.network.utils.NetworkUtils
import java.util.Date
import java.util.concurrent.CancellationException
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CountDownLatch
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference
import javax.net.ssl.SSLException
import javax.net.ssl.TrustManager
import javax.net.ssl.X509TrustManager
import kotlin.coroutines.CoroutineContext
import kotlin.jvm.JvmStatic
import kotlin.reflect.KSuspendFunction0
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import okhttp3.CertificatePinner
import okhttp3.OkHttpClient
import okhttp3.TlsVersion
import okhttp3.internal.tls.CertificateChainCleaner

/**
 * Acts as its own CoroutineScope, so the launch in callCertApis runs on scopeContext rather than
 * on a caller's scope.
 */
object PinningHelper : CoroutineScope {

    /**
     * The getter reads scopeContext on every access, so it sees the initialised value even though
     * the field is declared below it.
     */
    override val coroutineContext: CoroutineContext
        get() = scopeContext

    /**
     * With SupervisorJob, a failing child doesn't cancel the scope or its other children. Work
     * runs on the IO dispatcher, and uncaught failures from launched coroutines reach the handler
     * below, which reports the message together with the registered client tags.
     */
    private val scopeContext = GlobalScope.coroutineContext + Dispatchers.IO + SupervisorJob() +
            CoroutineExceptionHandler { _, throwable ->
                Jumbo.sendToJumbo(
                    JEvent.newBuilder()
                        .withEname("SSL_COROUTINE_EXCEPTION_HANDLER").withVar1(throwable.message)
                        .withVar2(NetworkConfigHolder.getClients().toString())
                        .build()
                )
                // When no communicator is configured, the failure is only reported as an event.
                NetworkConfigHolder.networkCommunicator?.logAndPrintException(throwable)
            }

    /**
     * Stays null until initialisePinner replaces it. While it is null, the set call in
     * processPinningResponse does nothing and buildCertificatePinner finds no servers.
     */
    private var sslResponse: AtomicReference<SSLPinningResponse>? = null
    /**
     * Created in initialisePinner for the given tag. It reads stored pins there, and
     * processPinningResponse writes to it.
     */
    private var prefHelper: SSLPrefHelper? = null
    /**
     * Set in initialisePinner. It supplies the app version and the internal-build flag, and
     * receives the pinning-failure callback.
     */
    private var communicator: NetworkCommunicator? = null
    /**
     * Becomes true once onSSLPinningFailure has notified the communicator. Nothing in this object
     * resets it.
     */
    val sslFailure: AtomicBoolean = AtomicBoolean(false)
    /**
     * True only while processPinningResponse is rebuilding the clients after a reinit response.
     */
    val reinitInProgress = AtomicBoolean(false)
    /**
     * Gate that lets only the first response of a fetch round be applied. Each fetch round resets
     * it to false before any call starts.
     */
    val responseProcessedInSession = AtomicBoolean(false)

    // set to maintain all unique urls where API call is failed
    private val certFailedUrls: MutableSet<String> = ConcurrentHashMap.newKeySet()
    /**
     * SSL failure counts for each primary-domain URL. onSSLException increments an entry,
     * onAPISuccessfull clears it, and hasSslFailureLimitBreached removes it once it has reported a
     * breach.
     */
    private val failureCounts: ConcurrentHashMap<String, Int> = ConcurrentHashMap()
    /**
     * Hosts that currently have a blocking or forced fetch running. The synchronized callers check
     * it so they don't start a second fetch for the same host.
     */
    val clientReinitSet = HashSet<String>()

    @JvmStatic
    fun setSSLPinningOnOffWithTAG(pinningState: Boolean, TAG: String) {
        NetworkConfigHolder.setSSLPinningState(TAG, pinningState)
        HttpManager.setTagSpecificSharedPrefSSLState(TAG, NetworkConfigHolder.getSSLPinningState(TAG))
    }

    /**
     * Each server that has both a domain and a sha256 list adds one "sha256/" pin per non-null
     * certificate. For example, a domain with two certificates gets two pins. Without a stored
     * response, the builder has no pins and builds an empty pinner. Any exception while adding
     * pins returns null, and callers then install no pinner.
     */
    private fun buildCertificatePinner(): CertificatePinner? {
        val pinnerBuilder = CertificatePinner.Builder()
        try {
            val sslPin = sslResponse?.get()?.servers
            if (sslPin != null) {
                for (server in sslPin) {
                    val domain = server?.domain ?: continue
                    val certs = server.sha256 ?: continue
                    for (cert in certs) {
                        if (cert?.certificate != null) {
                            pinnerBuilder.add(domain, "sha256/" + cert.certificate)
                        }
                    }
                }
            }
        } catch (e: Exception) {
            NetworkConfigHolder.networkCommunicator?.logAndPrintException(e)
            return null
        }

        return pinnerBuilder.build()
    }

    /**
     * Logs a key only when it has both a certificate and an expiry date. With a null response,
     * only the separator lines are printed.
     */
    fun printKeys(sslResponse: SSLPinningResponse?) {
        ZLogger.log(
            "SSL_Logger",
            "**************************************************"
        )
        val domains = sslResponse?.servers
        if (domains != null) {
            for (domain in domains) {
                val keys = domain?.sha256 ?: continue
                for (key in keys) {
                    val date = Date()
                    if (key?.certificate != null && key.expiryDate != null) {
                        ZLogger.log(
                            "SSL_Logger",
                            "Domain - ${domain.domain} :::: Key - ${key.certificate}"
                        )
                    }
                }
            }
        }
        ZLogger.log("SSL_Logger", "**************************************************")
    }

    /**
     * Synchronized, so responses from concurrent cert calls are handled one at a time. The order
     * is: report the metric, store the pins in memory, apply the pinning state, save to prefs,
     * then rebuild clients if asked. A null response is still stored and saved, but the pinning
     * state is left unchanged.
     */
    @Synchronized
    fun processPinningResponse(sslResponse: SSLPinningResponse?,
                               TAG: String,
                               processedCertVariant: ProcessedCertVariant,
                               networkEngineVariant: NetworkEngineVariant,
                               pinningMechanism: PinningMechanism,
                               reinit: Boolean) {
        ZLogger.log("SSL_Logger", "calling processPinningResponse")

        // Only the first caller after the round's reset gets past this check. Later responses in
        // the same round are only logged.
        if (responseProcessedInSession.compareAndSet(false,true)) {
            val builder = createSslMetricBuilder(TAG, EventName.FETCH_CERT)
            builder.setProcessedCertVariant(processedCertVariant)
            builder.setNetworkEngineVariant(networkEngineVariant)
            builder.setPinningMechanism(pinningMechanism)

            Jumbo.sendToJumbo(builder.build(), null)

            ZLogger.log("SSL_Logger", "Processing keys to the device $processedCertVariant")
            // Qualified with the object name because the parameter shadows the field.
            PinningHelper.sslResponse?.set(sslResponse)
            sslResponse?.let { applyPinningState(it, TAG) }
            prefHelper?.saveToPref(sslResponse)
            ZLogger.log("SSL_Logger", "Current keys after update on device")
            printKeys(PinningHelper.sslResponse?.get())

            // The success metric is sent before the rebuild runs. CRONET_FLOW rebuilds the Cronet
            // clients, and any other mechanism uses the reflection-based client rebuild.
            if (reinit) {
                reinitInProgress.set(true)
                val reinitBuilder = createSslMetricBuilder(TAG, EventName.SSL_EXCEPTION)
                reinitBuilder.setReInitClientMechanism(
                    if (pinningMechanism == PinningMechanism.CRONET_FLOW) ReInitClientMechanism.CRONET_INIT
                    else ReInitClientMechanism.REFLECTION_INIT
                )
                reinitBuilder.setReinitSuccess(true)
                Jumbo.sendToJumbo(reinitBuilder.build(), null)
                ZLogger.log("SSL_Logger", "reinitClients for $pinningMechanism")

                if (pinningMechanism == PinningMechanism.CRONET_FLOW) {
                    RetrofitHelper.reInitCronetClients(TAG)
                } else {
                    RetrofitHelper.reInitClients(TAG)
                }
                reinitInProgress.set(false)
            }
        }
        else
            ZLogger.log("SSL_Logger", "already processed response : $processedCertVariant")
    }

    /**
     * Prefers pins saved in prefs and falls back to ciSSLResponse when none are stored.
     * communicator and prefHelper are set before the try block, so they stay set even if reading
     * prefs throws. In that case the given response is used and an ENCRIPTED_SP_EXCEPTION event is
     * sent.
     */
    fun initialisePinner(ciSSLResponse: SSLPinningResponse, context: Context, communicator: NetworkCommunicator, TAG: String) {
        this.communicator = communicator
        prefHelper = SSLPrefHelper(context.applicationContext, TAG)
        try {
            var sslPinningResponseFromPref = prefHelper?.getFromPref()
            if (sslPinningResponseFromPref == null) {
                sslPinningResponseFromPref = ciSSLResponse
            }
            // The prefs are read a second time here only to decide between logging the stored keys
            // and sending the NoStoredPinsAvailable event.
            val storedSslResponse = prefHelper?.getFromPref()
            if (storedSslResponse != null) {
                ZLogger.log("SSL_Logger", "Stored encripted pins")
                printKeys(storedSslResponse)
            } else {
                Jumbo.sendToJumbo(JEvent.newBuilder().withEname("NoStoredPinsAvailable").build())
                ZLogger.log("SSL_Logger", "No Stored encripted pins")

            }
            // The pinning state is applied to every client before the pins are published in the
            // AtomicReference.
            applyPinningState(sslPinningResponseFromPref, TAG)
            sslResponse = AtomicReference<SSLPinningResponse>(sslPinningResponseFromPref)
        } catch (e: Exception) {
            NetworkConfigHolder.networkCommunicator?.logAndPrintException(e)
            Jumbo.sendToJumbo(JEvent.newBuilder().withEname("ENCRIPTED_SP_EXCEPTION").withVar1(e.toString()).build())
            applyPinningState(ciSSLResponse, TAG)
            sslResponse = AtomicReference<SSLPinningResponse>(ciSSLResponse)
        }
    }

    /**
     * Installs the pinner only when it was built without an exception. The PINNING_SUCCESS metric
     * is sent in both cases.
     */
    fun addCertificatePinner(okHttpBuilder: OkHttpClient.Builder, TAG: String) {
        val certificatePinner = buildCertificatePinner()
        if (certificatePinner != null) {
            okHttpBuilder.certificatePinner(certificatePinner)
        }
        val jEventBuilder = createSslMetricBuilder(TAG, EventName.PINNING_SUCCESS)
        jEventBuilder.setNetworkEngineVariant(NetworkEngineVariant.OKHTTP_ENGINE_WITH_PINNING)
        Jumbo.sendToJumbo(jEventBuilder.build(), null)
    }

    /**
     * Passes the current pins to the tag's Cronet provider, and those pins are null before
     * initialisePinner runs. Returns whether a pinned engine was obtained.
     */
    fun addCertificatePinnerCronet(TAG: String): Boolean {
        val cronetPinnedEngineObtained = CronetEngineProvider.getInstance(TAG).buildPinningCronetEngine(sslResponse?.get(),TAG)
        return cronetPinnedEngineObtained
    }

    /**
     * Non-blocking fetch: reports the metric, reopens the processing gate, then launches a single
     * coroutine on this object's scope that calls the three cert endpoints one after another. The
     * returned Job lets callers wait on or attach to that round.
     */
    fun callCertApis(TAG: String, isForce: Boolean = false): Job {

        val builder = createSslMetricBuilder(TAG, EventName.FETCH_CERT)
        builder.setCertFetchMechanism(CertFetchMechanism.NON_BLOCKING)
        Jumbo.sendToJumbo(builder.build(), null)

        // The gate is reopened before the launch, so the first response of this round is the one
        // applied.
        responseProcessedInSession.set(false)

        ZLogger.log("SSL_Logger", "Cert[1-3] API calls fetch started")

        val sslService: PinningService =
            RetrofitHelper.createRetrofitService(PinningService::class.java, TAG)

        // The calls run in order, and each launchCertCall blocks its IO thread until its request
        // finishes.
        val certCalls = launch {
            launchCertCall(ProcessedCertVariant.CERT1_API, "https://cert1.service.example/", sslService::getSSLPinningResponseForCert1, TAG, isForce)
            launchCertCall(ProcessedCertVariant.CERT2_API, "https://cert2.service.example/" ,sslService::getSSLPinningResponseForCert2, TAG, isForce)
            launchCertCall(ProcessedCertVariant.CERT3_API, "https://cert3.service.example/", sslService::getSSLPinningResponseForCert3, TAG, isForce)
        }
        // Runs whether the round completes, fails or is cancelled, and discards the cert URLs that
        // failed during this round.
        certCalls.invokeOnCompletion {
            certFailedUrls.clear()
        }
        return certCalls
    }

    /**
     * Blocking fetch for a host. The three cert calls run as async children of runBlocking on the
     * calling thread, and every response asks for a client rebuild. The processing gate still
     * limits this to the first success. The method returns only after all three calls finish, and
     * it skips the fetch when the host is already marked, for example while a forced fetch for it
     * is still running.
     */
    @Synchronized
    fun callCertApisBlocking(TAG: String, countDownLatch: CountDownLatch, host: String, networkEngineVariant: NetworkEngineVariant, pinningMechanism: PinningMechanism) {
        val sslApiBuilder = createSslMetricBuilder(TAG, EventName.FETCH_CERT)
        sslApiBuilder.setCertFetchMechanism(CertFetchMechanism.BLOCKING)
        sslApiBuilder.setNetworkEngineVariant(networkEngineVariant)
        Jumbo.sendToJumbo(sslApiBuilder.build(), null)

        // Becomes true when any of the three calls returns and its processing doesn't throw, even
        // if the gate skipped that response.
        var reinitClientIfdeadlockingCaught = false
        if (!clientReinitSet.contains(host)) {
            clientReinitSet.add(host)

            val sslService: PinningService =
                RetrofitHelper.createRetrofitService(PinningService::class.java, TAG)

            runBlocking {
                // The gate is reset inside the blocking scope, so the first successful response of
                // this round is applied and rebuilds the clients.
                responseProcessedInSession.set(false)
                val list = listOf(
                    async{
                        try {
                            val response = sslService.getSSLPinningResponseForCert1()
                            processPinningResponse(response, TAG,ProcessedCertVariant.CERT1_API, networkEngineVariant,pinningMechanism, true)
                            certFailedUrls.clear()
                            reinitClientIfdeadlockingCaught = true
                        } catch (e: Exception) {
                            NetworkConfigHolder.networkCommunicator?.logAndPrintException(e)
                        }
                    },
                    async{
                        try {
                            val response = sslService.getSSLPinningResponseForCert2()
                            processPinningResponse(response, TAG,ProcessedCertVariant.CERT2_API,networkEngineVariant,pinningMechanism, true)
                            certFailedUrls.clear()
                            reinitClientIfdeadlockingCaught = true
                        } catch (e: Exception) {
                            NetworkConfigHolder.networkCommunicator?.logAndPrintException(e)
                        }
                    },
                    async{
                        try {
                            val response = sslService.getSSLPinningResponseForCert3()
                            processPinningResponse(response, TAG,ProcessedCertVariant.CERT3_API,networkEngineVariant,pinningMechanism, true)
                            certFailedUrls.clear()
                            reinitClientIfdeadlockingCaught = true
                        } catch (e: Exception) {
                            NetworkConfigHolder.networkCommunicator?.logAndPrintException(e)
                        }
                    }
                )

                try {
                    list.awaitAll()
                    // Reopens the gate after the round so a later fetch can be processed. If no
                    // call succeeded, RE_INIT_CLIENT_FAILED is reported with the reason "Cert Api
                    // Failure".
                    responseProcessedInSession.set(false)
                    if (!reinitClientIfdeadlockingCaught) {
                        val builder = createSslMetricBuilder(TAG, EventName.RE_INIT_CLIENT_FAILED)
                        builder.setPinningMechanism(pinningMechanism)
                        builder.setReInitFailureReason("Cert Api Failure")
                        Jumbo.sendToJumbo(builder.build(), null)
                    }
                } catch (e: Exception) {
                    NetworkConfigHolder.networkCommunicator?.logAndPrintException(e)
                }

                // The host is released only after all three calls have finished.
                clientReinitSet.remove(host)
            }
        } else {
            ZLogger.log("SSL_Logger", "inside else for host : $host")
        }
        // Counted down on both branches, so a waiting thread is released even when the fetch was
        // skipped.
        countDownLatch.countDown()
    }

    /**
     * Chooses the engine variant for the metric. When Cronet is enabled, the result is the pinned
     * Cronet engine if this tag has pinning on and that engine exists, otherwise the non-pinning
     * Cronet engine if it exists. Failing both, the OkHttp variant matching the pinning state is
     * used. For example, Cronet enabled, pinning off and a non-pinning engine present gives
     * CRONET_ENGINE_WITHOUT_PINNING. The mechanism is CRONET_FLOW whenever Cronet is enabled and a
     * pinned engine exists, whatever the pinning state.
     */
    private fun launchCertCall(certVariant: ProcessedCertVariant, url: String, call: KSuspendFunction0<SSLPinningResponse?>,  clientTag: String, reinitClient: Boolean) {
        var networkEngineVariant:NetworkEngineVariant? = null
        if(HttpManager.isCronetEnabledFirebase()) {
            if (HttpManager.getTagSpecificSharedPrefSSLState(clientTag) && CronetEngineProvider.getInstance(clientTag).cronetEngine != null) {
                networkEngineVariant = NetworkEngineVariant.CRONET_ENGINE_WITH_PINNING
            } else if (CronetEngineProvider.getInstance(clientTag).cronetEngineNonPinning != null) {
                networkEngineVariant = NetworkEngineVariant.CRONET_ENGINE_WITHOUT_PINNING
            }
        }
        if(networkEngineVariant == null) {
            networkEngineVariant = if (HttpManager.getTagSpecificSharedPrefSSLState(clientTag)) {
                NetworkEngineVariant.OKHTTP_ENGINE_WITH_PINNING
            } else {
                NetworkEngineVariant.OKHTTP_ENGINE_WITHOUT_PINNING
            }
        }
        val pinningMechanism = if(HttpManager.isCronetEnabledFirebase() && CronetEngineProvider.getInstance(clientTag).cronetEngine != null) {
            PinningMechanism.CRONET_FLOW
        } else {
            PinningMechanism.NORMAL_FLOW
        }
        runBlocking(Dispatchers.IO) {
            try {
                val response = call.invoke()
                // Only the first cert response for this tag is applied, unless the fetch is forced;
                // later calls in the same round still run but skip processing. Cancelling ends this
                // blocking scope once the response is applied.
                if (NetworkConfigHolder.getHasProcessedCertResponse(clientTag).compareAndSet(false, true) || reinitClient) {
                    processPinningResponse(response, clientTag, certVariant,networkEngineVariant, pinningMechanism, reinitClient)
                    coroutineContext.cancel()
                }
            } catch (e: Exception) {
                // An SSLException records the cert URL for isSSLFailed. Cancellation is ignored,
                // and any other failure is reported as CERT_API_FAIL.
                when (e) {
                    is SSLException -> {
                        certFailedUrls.add(url)
                    }
                    !is CancellationException -> {
                        logCertAPIFailure(url, e)
                    }
                }
            }
        }
    }

    /**
     * Shared metric fields. pinningEnabledFB is true unless the communicator reports pinning
     * disabled, and it is also true when no communicator is set. The app type is added only when
     * the tag has a client id, and the version only after initialisePinner has set communicator.
     */
    fun createSslMetricBuilder(TAG: String, eventName: EventName): SSLPinningMetric.Builder {
        val builder = SSLPinningMetric.Builder(eventName = eventName, pinningEnabled = HttpManager.getTagSpecificSharedPrefSSLState(TAG),
            cronetEnabledFB = HttpManager.isCronetEnabledFirebase(), pinningEnabledFB = !(NetworkConfigHolder.networkCommunicator?.isPinningDisabled() ?: false))
        NetworkConfigHolder.getClientId(TAG)?.let {
            builder.setAppType(it)
        }
        communicator?.getAppVersion()?.let {
            builder.setAppVersion(it)
        }
        builder.setDeviceName(Build.MANUFACTURER + " " + Build.MODEL )
        builder.setOsVersion(Build.VERSION.SDK_INT.toString())
        return builder
    }

    /**
     * Synchronized entry for a forced refresh. The metric reports only the OkHttp variant matching
     * the tag's pinning state, and nothing more happens when the host is already marked.
     */
    @Synchronized
    fun forceCallCertApis(TAG: String, host: String) {
        ZLogger.log("SSL_Logger", "calling forceCallCertApis")
        val sslApiBuilder = createSslMetricBuilder(TAG, EventName.FETCH_CERT)
        sslApiBuilder.setNetworkEngineVariant(
                if(HttpManager.getTagSpecificSharedPrefSSLState(TAG)){
                    NetworkEngineVariant.OKHTTP_ENGINE_WITH_PINNING
                }else {
                    NetworkEngineVariant.OKHTTP_ENGINE_WITHOUT_PINNING
                }
        )
        Jumbo.sendToJumbo(sslApiBuilder.build(), null)

        if(!clientReinitSet.contains(host)) {
            clientReinitSet.add(host)
            ZLogger.log("SSL_Logger", "calling blockingCallCertApis")

            // callCertApis launches the fetch on this object's own scope and returns, so this call
            // does not wait for the responses. isForce becomes reinit, so the applied response
            // rebuilds clients. The host is let go once the fetch ends, as callCertApisBlocking does.
            runBlocking(coroutineContext) { callCertApis(TAG, isForce = true) }
                .invokeOnCompletion { synchronized(PinningHelper) { clientReinitSet.remove(host) } }
        }
    }

    /**
     * Builds the pinner and uses reflection to set its certificateChainCleaner field to a cleaner
     * built from the given trust manager. trustManager must be an X509TrustManager, or the cast
     * throws. When the pinner couldn't be built, null is returned without touching the field.
     */
    fun getCertificatePinnerForReflection(trustManager: TrustManager?): CertificatePinner? {
        val certificatePinner = buildCertificatePinner()
        val certificateChainCleanerField = certificatePinner?.javaClass?.getDeclaredField("certificateChainCleaner")
        certificateChainCleanerField?.isAccessible = true
        certificateChainCleanerField?.set(certificatePinner, CertificateChainCleaner.get(trustManager as X509TrustManager))
        return certificatePinner
    }

    fun hasSslFailureLimitBreached(TAG: String, url: String, networkEngineVariant: NetworkEngineVariant): Boolean {
        // Any URL with 3 or more SSL failures breaches the limit, not only the given url. The
        // count removed afterwards is the one for entry.key.
        val entry = failureCounts.entries.firstOrNull { it.value >= 3 }
        // The breach is reported once, because the entry is removed. For example, with counts
        // {a:3, b:1} the first call reports a, removes it and returns true, and a second call
        // returns false.
        if (entry != null) {
            ZLogger.log("SSL_Logger", "Primary API failed " + entry.key)
            ZLogger.log("SSL_Logger","SSL Resolution will now be reinitiated on next API call or on Try again.")
            val builder = createSslMetricBuilder(TAG, EventName.SSL_EXCEPTION)
            builder.setAppBlockerDisplayed(false)
            builder.setTryAgainShown(true)
            builder.setNetworkEngineVariant(networkEngineVariant)
            Jumbo.sendToJumbo(builder.build(),entry.key)
            failureCounts.remove(entry.key)
            return true
        }
        return false
    }

    /**
     * Always reports how many cert URLs failed. It returns true only when exactly three are
     * recorded, and the blocker is shown only if at least one primary URL also has a failure
     * count. For example, three failed cert URLs with no primary failures returns true without
     * showing a blocker.
     */
    fun isSSLFailed(TAG: String, networkEngineVariant: NetworkEngineVariant, tlsVersion: TlsVersion): Boolean {
        val builder = createSslMetricBuilder(TAG, EventName.SSL_EXCEPTION)
        builder.setCertApiSslFailCount(certFailedUrls.size)
        builder.setNetworkEngineVariant(networkEngineVariant)
        Jumbo.sendToJumbo(builder.build(), null)
        if (certFailedUrls.size == 3) {
            if (failureCounts.size > 0) {
                val blockerBuilder = createSslMetricBuilder(TAG, EventName.SSL_EXCEPTION)
                blockerBuilder.setTlsVersion(tlsVersion)
                blockerBuilder.setAppBlockerDisplayed(true)
                blockerBuilder.setNetworkEngineVariant(networkEngineVariant)
                Jumbo.sendToJumbo(blockerBuilder.build(), null)
                onSSLPinningFailure()
            }
            return true
        }
        return false
    }

    /**
     * Clears the count, so the limit in hasSslFailureLimitBreached counts only failures since this
     * URL's last success.
     */
    fun onAPISuccessfull(url: String) {
        failureCounts.remove(url)
    }

    /**
     * Every exception is reported. A primary-domain URL is counted, a cert URL is recorded, and
     * any other URL is only reported. The primary check comes first, so a URL that matches both
     * lists is only counted.
     */
    fun onSSLException(TAG: String, url: String, networkEngineVariant: NetworkEngineVariant, tlsVersion: TlsVersion) {
        val jEventBuilder = createSslMetricBuilder(TAG, EventName.SSL_EXCEPTION)
        jEventBuilder.setTlsVersion(tlsVersion)
        jEventBuilder.setNetworkEngineVariant(networkEngineVariant)
        Jumbo.sendToJumbo(jEventBuilder.build(), url)
        when {
            NetworkUtils.isDomainFromPrimaryList(url) -> {
                // Starts an absent URL at 1 and adds one otherwise, so 2 becomes 3, which breaches
                // the limit.
                failureCounts.merge(url, 1) { a, b -> a + b }
            }
            NetworkUtils.isCertUrl(url) -> {
                certFailedUrls.add(url)
            }
        }
    }

    /**
     * Notifies the communicator only on the first failure, then clears the recorded cert URLs.
     */
    fun onSSLPinningFailure() {
        if (!sslFailure.get()) {
            ZLogger.log("SSL_Logger", "All certs have been rotated, SSLExceptionCount = 3, Blocker shown to the CX")
            communicator?.onSSLPinningFailure()
            sslFailure.set(true)
            certFailedUrls.clear()
        }
    }

    /**
     * On internal builds, the tag's in-memory state decides. Otherwise the response flag decides,
     * and null counts as on. A response flag of false acts as a kill switch and overrides both, as
     * does the remote disable flag. For example, a non-internal build with a null flag and no
     * remote disable turns pinning on. The result goes to every registered client tag, not only
     * clientTag.
     */
    private fun applyPinningState(sslPinningResponse: SSLPinningResponse, clientTag: String) {
        val isPinningOnInApp: Boolean
        isPinningOnInApp = if(communicator?.isInternalBuild == true){
            NetworkConfigHolder.getSSLPinningState(clientTag)
        } else {
            sslPinningResponse.sslPinning ?: true
        }
        var killSwitch = false
        if (sslPinningResponse.sslPinning == false) {
            ZLogger.log("SSL_Logger", "Switching off Pinning, Kill switch is now enabled")
            killSwitch = true
        }
        ZLogger.log("SSL_Logger", "IS Pinning On in Response: ${!killSwitch && isPinningOnInApp}")
        // If reading the remote flag throws, it is ignored and the result rests on the kill switch
        // and the in-app state.
        val pinningOn: Boolean = try {
            val isPinningDisabled = NetworkConfigHolder.networkCommunicator?.isPinningDisabled() ?: false
            ZLogger.log("SSL_Logger", "Firebase Pinning flag : $isPinningDisabled")
            !killSwitch && isPinningOnInApp && !isPinningDisabled
        } catch (e: Exception) {
            NetworkConfigHolder.networkCommunicator?.logAndPrintException(e)
            !killSwitch && isPinningOnInApp
        }
        for (client in NetworkConfigHolder.getClients()) {
            setSSLPinningOnOffWithTAG(pinningOn, client)
        }
    }

    /**
     * Sends a CERT_API_FAIL event with the URL, the error text and the registered client tags,
     * then logs the exception.
     */
    private fun logCertAPIFailure(url: String?, e: Exception) {
        Jumbo.sendToJumbo(
                JEvent.newBuilder()
                        .withEname("CERT_API_FAIL")
                        .withUrl(url)
                        .withVar1(e.toString())
                        .withVar2(NetworkConfigHolder.getClients().toString())
                        .build()
        )
        NetworkConfigHolder.networkCommunicator?.logAndPrintException(e)
    }

    /**
     * Reports that a client rebuild started with the given mechanism.
     */
    fun trackReInitClientStarted(TAG: String, pinningMechanism: PinningMechanism) {
        val builder = createSslMetricBuilder(TAG, EventName.RE_INIT_CLIENT_STARTED)
        builder.setPinningMechanism(pinningMechanism)
        Jumbo.sendToJumbo(builder.build(), null)
    }

    /**
     * Reports an exception handled by the Cronet interceptor fallback, with its canonical class
     * name and full stack trace, against the URL. The canonical name is null for anonymous or
     * local exception classes.
     */
    fun trackFallbackExceptionHandled(
        TAG: String,
        url: String,
        exception: Exception
    ) {
        val sslMetricBuilder =
            createSslMetricBuilder(TAG, EventName.FALLBACK_EXCEPTION_HANDLING_CRONET_INTERCEPTOR)
        sslMetricBuilder.setFallbackExceptionType(exception.javaClass.canonicalName)
        sslMetricBuilder.setFallbackHandlingExceptionStacktrace(Log.getStackTraceString(exception))
        Jumbo.sendToJumbo(sslMetricBuilder.build(), url)
    }

    /**
     * Reports that an SSL exception was received for the URL under the given mechanism.
     */
    fun trackSSLPiningReceived(TAG: String, url: String, pinningMechanism: PinningMechanism) {
        val sslMetricBuilder = createSslMetricBuilder(TAG, EventName.SSL_EXCEPTION_RECEIVED)
        sslMetricBuilder.setPinningMechanism(pinningMechanism)
        Jumbo.sendToJumbo(sslMetricBuilder.build(), url)
    }
}
