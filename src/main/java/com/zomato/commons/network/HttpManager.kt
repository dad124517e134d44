/*
 * Builds and caches OkHttp clients per tag and runs requests through them. initialiseOkHttpClients
 * must run for a tag before execute, simpleExecute or the getters. For each tag it fills three
 * maps: pinningClients, nonPinningClients and thirdPartyClients. Each client's interceptor chain
 * and transport are assembled from NetworkConfigHolder settings by addCommonInterceptors,
 * configureTransport, configureLogging and configureCache. Transport is Cronet through
 * CronetFallbackInterceptor when an engine is available, otherwise OkHttp with optional
 * certificate pinning. The SSL state per tag is kept in preferences and read by both execute and
 * configureTransport.
 */
package com.zomato.commons.network

import com.google.net.cronet.okhttptransport.CronetFallbackInterceptor
import com.library.zomato.jumbo2.Jumbo
import com.library.zomato.jumbo2.tables.AppDebugEventsTracking
import com.library.zomato.jumbo2.tables.JEvent
import com.zomato.commons.common.NetworkCommunicator
import com.zomato.commons.events.NetworkAppDebugEventsName
import com.zomato.commons.helpers.BasePreferencesManager
import com.zomato.commons.helpers.getSafely
import com.zomato.commons.logging.ZLogger
import com.zomato.commons.network.certificatePinning.PinningHelper
import com.zomato.commons.network.cronet.CronetEngineProvider
import com.zomato.commons.network.cronet.addMetrics
import com.zomato.commons.network.interceptors.BrotliInterceptor
import com.zomato.commons.network.interceptors.CurlLoggerInterceptor
import com.zomato.commons.network.interceptors.HeadersInterceptor
import com.zomato.commons.network.interceptors.PinningInterceptor
import com.zomato.commons.network.interceptors.RenewTokenInterceptor
import com.zomato.commons.network.interceptors.RetryInterceptor
import com.zomato.commons.network.metrics.interceptors.NetworkEventFirstInterceptor
import com.zomato.commons.network.metrics.interceptors.NetworkEventLastInterceptor
import com.zomato.commons.network.models.CallMetric
import com.zomato.commons.network.retrofit.CharlesProxyData
import com.zomato.commons.network.retrofit.NetworkInspector
import com.zomato.commons.network.retrofit.RetrofitHelper
import com.zomato.commons.network.retrofit.charlesProxy
import com.zomato.commons.perftrack.FirebasePerfLogging
import com.zomato.commons.perftrack.FirebasePerfOkHttpInterceptor
import java.io.File
import java.util.concurrent.TimeUnit
import javax.net.ssl.SSLException
import kotlin.jvm.JvmStatic
import okhttp3.Authenticator
import okhttp3.Cache
import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor
import org.chromium.net.CronetEngine

object HttpManager {

    private var zephyrSSLData: ZephyrSSLData? = null

    private const val CACHE_DIR_NAME = "ConsumerHttpResponseCache"

    /**
     * 10 * 1024 * 1024 = 10,485,760 bytes, the disk cache size passed to each Cache created in
     * configureCache.
     */
    private const val HTTP_RESPONSE_DISK_CACHE_MAX_SIZE: Long = 10 * 1024 * 1024

    private var charlesProxyData: CharlesProxyData? = null

    var useZomatoClient: Boolean = true

    /**
     * Keyed by tag and written only by initialiseOkHttpClients; a later call for the same tag
     * replaces the entry.
     */
    private val pinningClients: HashMap<String, OkHttpClient> = hashMapOf()

    private val nonPinningClients: HashMap<String, OkHttpClient> = hashMapOf()

    /**
     * Filled once per tag: initialiseOkHttpClients skips creation when the tag already has an
     * entry, so re-initialising a tag keeps its first third-party client.
     */
    private val thirdPartyClients: HashMap<String, OkHttpClient> = hashMapOf()
    /**
     * Shared with MetricListener.getFactory and keyed by request URL string, so two calls to the
     * same URL share one slot; 50 is only the initial capacity.
     */
    private val callMetrics: HashMap<String, CallMetric> = HashMap(50)

    var communicator: NetworkCommunicator? = null

    /**
     * Null whenever no communicator has been set, in which case createOAuthClient keeps OkHttp's
     * default cookie jar.
     */
    val loginCookieJar: CookieJar?
        get() = communicator?.getLoginCookieJar()

    /**
     * One instance is added to every client that enables logging, so the level set by the most
     * recent configureLogging call applies to all of them.
     */
    private val loggingInterceptor: HttpLoggingInterceptor = HttpLoggingInterceptor()

    /**
     * Returns true when no communicator is configured, so Cronet is on by default and only an
     * explicit isCronetDisabled turns it off.
     */
    fun isCronetEnabledFirebase(): Boolean {
        val networkCommunicator = NetworkConfigHolder.networkCommunicator
        return networkCommunicator == null || !networkCommunicator.isCronetDisabled()
    }

    /**
     * Set by initialiseOkHttpClients and read by configureTransport for perf logging, so a client
     * built later for another tag logs under this most recent tag.
     */
    var currentTag: String? = null

    /**
     * Chooses the client from the stored SSL state for TAG: true (the default) goes to
     * pinningClients, false to nonPinningClients, where a missing client throws instead of
     * returning null.
     */
    @JvmStatic
    fun execute(request: Request, TAG: String): Response? {
        var finalRequest = request
        // Adds the ZDEV Authorization header only for test builds whose URL contains "zdev" and
        // only when an auth key is available; otherwise the request is sent unchanged.
        if (NetworkConfigHolder.isTestBuild(TAG) && request.url.toString().contains("zdev"))
            NetworkConfigHolder.getZDEVAuth(TAG)?.let { authKey -> finalRequest = request.newBuilder().addHeader("Authorization", authKey).build() }

        var response: Response? = null

        // Any exception on the pinning path is logged. Other than an SSLException, it turns into a
        // null response, including a missing client for TAG. On SSLException the certificate APIs
        // are re-fetched and the clients rebuilt, and the response of another call is returned.
        if (getTagSpecificSharedPrefSSLState(TAG)) {
            try {
                response = pinningClients[TAG]!!.newCall(finalRequest).execute()
            } catch (e: Exception) {
                if (e is SSLException) {
                    // Uses the original request's host. reInitClients must run before
                    // getPinningClient so the retry picks up the rebuilt client.
                    PinningHelper.forceCallCertApis(TAG, request.url.host)
                    RetrofitHelper.reInitClients(TAG)
                    NetworkConfigHolder.networkCommunicator?.logAndPrintException(e)
                    return getPinningClient(TAG).newCall(finalRequest).execute()
                }
                NetworkConfigHolder.networkCommunicator?.logAndPrintException(e)
                response = null
            }
        } else {
            response = nonPinningClients[TAG]!!.newCall(finalRequest).execute()
        }
        return response
    }

    /**
     * Always uses the non-pinning client whatever the SSL state; a null request returns null, but
     * a tag with no client throws from the !! lookup.
     */
    @JvmStatic
    fun simpleExecute(request: Request?, TAG: String): Response? {
        return if (request != null) {
            nonPinningClients[TAG]!!.newCall(request).execute()
        } else null
    }

    /**
     * Order matters because OkHttp runs application interceptors in the order they are added.
     * NetworkEventFirstInterceptor sees the call first and NetworkEventLastInterceptor last among
     * these. configureTransport then appends any Cronet or pinning interceptor after them.
     */
    @Synchronized
    fun addCommonInterceptors(
        builder: OkHttpClient.Builder,
        tag: String
    ) {
        builder.addInterceptor(NetworkEventFirstInterceptor())
        builder.addInterceptor(RenewTokenInterceptor())
        // The tag-specific token refresh interceptor runs right after RenewTokenInterceptor and
        // before headers are added.
        val tokenRefreshInterceptor = NetworkConfigHolder.getTokenRefreshInterceptor(tag)
        if (tokenRefreshInterceptor != null) {
            builder.addInterceptor(tokenRefreshInterceptor)
        }
        builder.addInterceptor(HeadersInterceptor(tag))
        NetworkInspector.setupFlipper(builder)

        NetworkConfigHolder.getInterceptors(tag)?.let {
            if (it.isNotEmpty()) {
                for (i in 0 until it.size)
                    builder.addInterceptor(it[i])
            }
        }
        if (NetworkConfigHolder.shouldEnableCURLLogging()) {
            AppDebugEventsTracking.builder
                .setEventName(NetworkAppDebugEventsName.API_CURL)
                .setMetaData(mapOf("var1" to "CURL_LOGGIN_ENABLED"))
                .sendToJumbo()
            builder.addInterceptor(CurlLoggerInterceptor(tag))
        }
        builder.addInterceptor(BrotliInterceptor())
        // RetryInterceptor sits after Brotli and before NetworkEventLastInterceptor, so each retry
        // passes through the last metrics interceptor and the transport again.
        if (NetworkConfigHolder.getRetryEnabled()) {
            builder.addInterceptor(
                RetryInterceptor(
                    NetworkConfigHolder.getMaxRetryCount(),
                    NetworkConfigHolder.getBaseRetryBackoffTime()
                )
            )
        }

        builder.addInterceptor(NetworkEventLastInterceptor())

        // Passes isThirdParty = false, so these clients may get the pinning Cronet engine or
        // OkHttp pinning.
        configureTransport(builder, tag, false)
    }

    /**
     * Builds a client that is not stored in any map and gets no configureTransport, cache or
     * metrics listener. Its chain has no RenewTokenInterceptor or token refresh interceptor.
     * Headers, cURL logging, tag interceptors, Brotli and retry are added in that order after the
     * perf and response interceptors.
     */
    fun createOAuthClient(TAG: String): OkHttpClient {
        return OkHttpClient().newBuilder().apply {
            this.fastFallback(NetworkConfigHolder.networkCommunicator?.shouldEnableHappyEyeBalls() ?: false)
            this.callTimeout(NetworkConfigHolder.getCallTimeOut(TAG), TimeUnit.SECONDS)
            this.connectTimeout(NetworkConfigHolder.getConnectTimeOut(TAG), TimeUnit.SECONDS)
            this.readTimeout(NetworkConfigHolder.getReadTimeOut(TAG), TimeUnit.SECONDS)
            this.writeTimeout(NetworkConfigHolder.getWriteTimeOut(TAG), TimeUnit.SECONDS)

            configureLogging(TAG, this)
            loginCookieJar?.let {
                this.cookieJar(it)
            }

            if (ZLogger.LOG_ENABLED) {
                addInterceptor(ResponseInterceptor)
            }

            // Zephyr SSL socket factory
            if (NetworkConfigHolder.getZephyrEnabledState(TAG) && zephyrSSLData != null) {
                zephyrSSLData?.let {
                    ZephyrHelper.setSSLSocketFactory(this, it)
                }
            }

            addNetworkInterceptor(FirebasePerfOkHttpInterceptor(TAG, communicator))
            if (shouldUseCharlesProxy(TAG) && charlesProxyData != null) {
                charlesProxyData?.let {
                    charlesProxy(
                        this,
                        it
                    )
                }
            }
            // Removes any proxy whenever shouldUseCharlesProxy is true, even when charlesProxyData
            // was null and charlesProxy was skipped.
            if (shouldUseCharlesProxy(TAG))
                this.proxy(null)

            NetworkInspector.setupFlipper(this)
            addInterceptor(HeadersInterceptor(TAG))

            if (NetworkConfigHolder.shouldEnableCURLLogging()) {
                AppDebugEventsTracking.builder
                    .setEventName(NetworkAppDebugEventsName.API_CURL)
                    .setMetaData(mapOf("var1" to "CURL_LOGGIN_ENABLED"))
                    .sendToJumbo()
                addInterceptor(CurlLoggerInterceptor(TAG))
            }

            NetworkConfigHolder.getInterceptors(TAG)?.let {
                if (it.isNotEmpty()) {
                    it.forEach { addInterceptor(it) }
                }
            }

            addInterceptor(BrotliInterceptor())
            // If retry is enabled, will automatically retry failed calls after delay interval
            if (NetworkConfigHolder.getRetryEnabled()) {
                addInterceptor(
                    RetryInterceptor(
                        NetworkConfigHolder.getMaxRetryCount(),
                        NetworkConfigHolder.getBaseRetryBackoffTime()
                    )
                )
            }

        }.build()
    }

    /**
     * Adds no HeadersInterceptor, tag interceptors or authenticator. It does get the metrics
     * listener and the disk cache like the pinning client.
     */
    fun createThirdPartyOkHttpClient(TAG: String, extraInterceptors:List<Interceptor>? = null): OkHttpClient {
        return OkHttpClient.Builder()
            .apply {
                this.fastFallback(NetworkConfigHolder.networkCommunicator?.shouldEnableHappyEyeBalls() ?: false)
                this.callTimeout(NetworkConfigHolder.getCallTimeOut(TAG), TimeUnit.SECONDS)
                this.connectTimeout(NetworkConfigHolder.getConnectTimeOut(TAG), TimeUnit.SECONDS)
                this.readTimeout(NetworkConfigHolder.getReadTimeOut(TAG), TimeUnit.SECONDS)
                this.writeTimeout(NetworkConfigHolder.getWriteTimeOut(TAG), TimeUnit.SECONDS)
                configureLogging(TAG, this)

                if (ZLogger.LOG_ENABLED) {
                    addInterceptor(ResponseInterceptor)
                }

                addNetworkInterceptor(FirebasePerfOkHttpInterceptor(TAG, communicator))

                addInterceptor(BrotliInterceptor())

                if (NetworkConfigHolder.getRetryEnabled()) {
                    addInterceptor(
                        RetryInterceptor(
                            NetworkConfigHolder.getMaxRetryCount(),
                            NetworkConfigHolder.getBaseRetryBackoffTime()
                        )
                    )
                }

                // Caller-supplied interceptors run after RetryInterceptor, so they run again on
                // each retry attempt.
                extraInterceptors?.forEach {
                    addInterceptor(it)
                }

                // isThirdParty = true means this client never gets pinning. With Cronet enabled it
                // uses the non-pinning engine, and with Cronet disabled it stays on plain OkHttp.
                configureTransport(this, TAG, true)
                eventListenerFactory(MetricListener.getFactory(callMetrics))
                configureCache(this)

            }.build()
    }

    /**
     * Read-once lookup: the metric for the request URL is removed as it is returned, so a second
     * call for the same URL gets null until a new call records one.
     */
    fun getCallMetrics(request: Request): CallMetric? = synchronized(callMetrics) {
        val metric = callMetrics[request.url.toString()]
        callMetrics.remove(request.url.toString())
        metric
    }

    /**
     * Builds one base client for TAG, then derives a copy from it. The copy gets the metrics
     * listener, the disk cache and, when shouldUseCharlesProxy is true, a null proxy; it is stored
     * as the pinning client. The base client without those is stored as the non-pinning client.
     * Both share the same interceptors and transport.
     */
    fun initialiseOkHttpClients(TAG: String) {

        currentTag = TAG

        OkHttpClient.Builder().apply {

            this.fastFallback(NetworkConfigHolder.networkCommunicator?.shouldEnableHappyEyeBalls() ?: false)
            this.callTimeout(NetworkConfigHolder.getCallTimeOut(TAG), TimeUnit.SECONDS)
            this.connectTimeout(NetworkConfigHolder.getConnectTimeOut(TAG), TimeUnit.SECONDS)
            this.readTimeout(NetworkConfigHolder.getReadTimeOut(TAG), TimeUnit.SECONDS)
            this.writeTimeout(NetworkConfigHolder.getWriteTimeOut(TAG), TimeUnit.SECONDS)

            val authenticator: Authenticator? = NetworkConfigHolder.getAuthenticator(TAG)
            if (authenticator != null) {
                this.authenticator(authenticator)
            }
            configureLogging(TAG, this)

            if (ZLogger.LOG_ENABLED) {
                addInterceptor(ResponseInterceptor)
            }

            // Staging server cookie
            if (NetworkConfigHolder.isStagingServerEnabled(TAG)) {

                val cookieValue = NetworkConfigHolder.getCookieValue(TAG)
                // The cookie name is read only when a value exists. If either is missing,
                // SetCookieJar gets null and sends no cookies.
                val cookieName = if (cookieValue != null) NetworkConfigHolder.getCookieName(TAG) else null

                val cookie: Cookie? = if (cookieValue != null && cookieName != null) {
                    Cookie.Builder().domain("app.example").path("/").value(cookieValue)
                        .name(cookieName).build()
                } else null

                // Replaces OkHttp's default no-op jar only when the staging server is enabled;
                // other tags keep the default.
                this.cookieJar(SetCookieJar(cookie))
            }

            val results: ArrayList<OkHttpClient> = ArrayList()
            // Zephyr SSL socket factory
            if (NetworkConfigHolder.getZephyrEnabledState(TAG) && zephyrSSLData != null) {
                zephyrSSLData?.let {
                    ZephyrHelper.setSSLSocketFactory(this, it)
                }
            }

            // Locked on HttpManager, the same monitor as @Synchronized addCommonInterceptors, so
            // these additions do not interleave with another thread building a client.
            synchronized(this@HttpManager) {
                addNetworkInterceptor(FirebasePerfOkHttpInterceptor(TAG, communicator))
                val networkInterceptors: List<Interceptor>? = NetworkConfigHolder.getNetworkInterceptors(TAG)?.let {
                    // An empty list is turned into null, so only a non-empty list reaches the
                    // loop; null entries are skipped through getSafely.
                    if (it.isEmpty()) {
                        null
                    } else
                        it
                }
                if (networkInterceptors != null) {
                    for (i in 0 until networkInterceptors.size) {
                        val interceptor: Interceptor? = networkInterceptors.getSafely(i)
                        if (interceptor != null) {
                            addNetworkInterceptor(interceptor)
                        }
                    }
                }
            }

            // Called after the network interceptors and before the proxy setup, so its application
            // interceptors come after the logging and response interceptors.
            addCommonInterceptors(this, TAG)

            if (shouldUseCharlesProxy(TAG) && charlesProxyData != null) {
                charlesProxyData?.let {
                    charlesProxy(
                        this,
                        it
                    )
                }
            }

            val client = this.build()

            // newBuilder copies the built client's settings and interceptors, so additions here
            // affect only the derived client and leave client unchanged.
            val clientBuilder = client.newBuilder()
            if (shouldUseCharlesProxy(TAG))
                clientBuilder.proxy(null)

            clientBuilder.eventListenerFactory(MetricListener.getFactory(callMetrics))
            configureCache(clientBuilder)

            results.add(clientBuilder.build())
            results.add(client)

            pinningClients.put(TAG, results[0])
            nonPinningClients.put(TAG, results[1])

            // containsKey keeps the first third-party client, so re-initialising a tag does not
            // pick up changed timeouts or retry settings for it.
            if (!thirdPartyClients.containsKey(TAG)) {
                thirdPartyClients.put(TAG, createThirdPartyOkHttpClient(TAG))
            }
        }
    }

    /**
     * Decides the transport. Zephyr or the debugging proxy leaves plain OkHttp with no pinning.
     * Example: SSL state true, Cronet enabled and not third party calls
     * addCertificatePinnerCronet; on false the engine is null, and OkHttp pinning plus
     * PinningInterceptor is used instead.
     */
    private fun configureTransport(client: OkHttpClient.Builder, tag: String, isThirdParty: Boolean) {
        if (NetworkConfigHolder.getZephyrEnabledState(tag) || shouldUseCharlesProxy(tag)) {
            return
        }

        // CRONET support and SSL Pinning support
        val engine: CronetEngine? = if (getTagSpecificSharedPrefSSLState(tag) && isCronetEnabledFirebase() && !isThirdParty) {
            ZLogger.log("SSL_Logger", "taking pinning engine")
            if (PinningHelper.addCertificatePinnerCronet(
                    tag
                )
            ) {
                CronetEngineProvider.getInstance(tag)
                    .cronetEngine
            } else {
                null
            }
        } else if (isCronetEnabledFirebase()) {
            CronetEngineProvider.getInstance(tag).cronetEngineNonPinning
        } else {
            null
        }

        // Null until initialiseOkHttpClients has set currentTag, in which case Cronet runs with
        // null perf logging.
        val perfLogging = currentTag?.let { FirebasePerfLogging(it, communicator) }

        // if engine available, follow cronet or update okhttp with pinning
        if (engine == null) {
            // Third-party clients and tags with SSL state false get neither an engine nor pinning,
            // so they fall through to plain OkHttp.
            if (!isThirdParty && getTagSpecificSharedPrefSSLState(tag)) {
                PinningHelper.addCertificatePinner(client, tag)
                client.addInterceptor(PinningInterceptor(tag))
            }
            return
        }

        engine.addMetrics(perfLogging)
        ZLogger.log("SSL_Logger", "adding cronet interceptor")

        // Added after every other application interceptor, so Cronet takes the request only after
        // the whole chain has run.
        client.addInterceptor(
            CronetFallbackInterceptor.newBuilder(engine).build(perfLogging, tag)
        )
    }

    /**
     * If a reinit is in progress it waits 200 ms once and clears the flag, then checks the map
     * again. It throws TagInitializeException if the tag is still absent.
     */
    private fun getExistingClient(ssl: Boolean, tag: String): OkHttpClient {
        return with(PinningHelper) {
            if (reinitInProgress.get()) {
                Thread.sleep(200)
                reinitInProgress.set(false)
            }
            if (ssl && pinningClients.containsKey(tag)) {
                return pinningClients[tag]!!
            }
            if (!ssl && nonPinningClients.containsKey(tag)) {
                return nonPinningClients[tag]!!
            }
            if (ssl) {
                throw RetrofitHelper.TagInitializeException("$tag has not been initialized for creating Pinning Client")
            } else
                throw RetrofitHelper.TagInitializeException("$tag has not been initialized for creating Non-Pinning Client")
        }
    }

    /**
     * On a miss it first sends a TagInitializeException event with the serialised client
     * configuration for TAG, then retries through getExistingClient.
     */
    fun getPinningClient(TAG: String): OkHttpClient {
        if (pinningClients.containsKey(TAG)) {
            return pinningClients[TAG]!!
        }
        Jumbo.sendToJumbo(
            JEvent.newBuilder().withEname("TagInitializeException")
                .withVar1(BaseGsonParser.convertObjectToJsonString(NetworkConfigHolder.getClients(), TAG))
                .build()
        )
        return getExistingClient(true, TAG)
    }

    fun getNonPinningClient(TAG: String): OkHttpClient {
        if (nonPinningClients.containsKey(TAG)) {
            return nonPinningClients[TAG]!!
        }
        Jumbo.sendToJumbo(
            JEvent.newBuilder().withEname("TagInitializeException")
                .withVar1(BaseGsonParser.convertObjectToJsonString(NetworkConfigHolder.getClients(), TAG))
                .build()
        )

        return getExistingClient(false, TAG)
    }

    /**
     * Unlike the other getters it does not wait for a reinit or look again; a miss sends the event
     * and throws right away.
     */
    fun getThirdPartyClient(TAG: String): OkHttpClient {
        if (thirdPartyClients.containsKey(TAG)) {
            return thirdPartyClients[TAG]!!
        }

        Jumbo.sendToJumbo(
            JEvent.newBuilder().withEname("TagInitializeException")
                .withVar1(BaseGsonParser.convertObjectToJsonString(NetworkConfigHolder.getClients(), TAG))
                .build()
        )
        throw RetrofitHelper.TagInitializeException("$TAG has not been initialized for creating Third Party Client")
    }

    /**
     * Sets the communicator before HttpManagerUtils.initialize so both see the same instance.
     * Clients built before this call used a null communicator for perf logging and cookies.
     */
    fun initialiseCommunicator(communicator: NetworkCommunicator?){
        this.communicator = communicator
        HttpManagerUtils.initialize(communicator)
    }

    /**
     * Any failure, for example no application context yet, is logged and leaves the builder
     * without a cache instead of stopping the build.
     */
    private fun configureCache(client: OkHttpClient.Builder) {
        try {
            val appContext = NetworkKitInitializer.getApplicationContext()
            val cacheDirectory = appContext.cacheDir
            if (cacheDirectory != null) {
                val httpCacheDirectory = File(cacheDirectory, CACHE_DIR_NAME)
                // Every configured client gets its own Cache on the same ConsumerHttpResponseCache
                // directory under the app cache dir.
                client.cache(Cache(httpCacheDirectory, HTTP_RESPONSE_DISK_CACHE_MAX_SIZE))
            }
        } catch (e: Exception) {
            NetworkConfigHolder.networkCommunicator?.logAndPrintException(e)
        }
    }

    /**
     * True only when a communicator exists, its proxy flag is on, SSL pinning is off for the tag
     * and the build is internal.
     */
    private fun shouldUseCharlesProxy(tag: String): Boolean {
        return communicator?.let {
            if (it.getIsCharlesProxyEnabled()) {
                return !NetworkConfigHolder.getSSLPinningState(tag) && NetworkConfigHolder.isInternalBuild()
            }
            return false
        } ?: false
    }

    fun getStringNonPinningClientHashMap() = nonPinningClients

    fun getStringPinningClientHashMap() = pinningClients

    fun getStringThirdPartyClientHashMap() = thirdPartyClients

    /**
     * Does nothing unless network logging is enabled for the tag. A level outside 0 to 3 leaves
     * the shared interceptor's current level unchanged but still adds it.
     */
    private fun configureLogging(tag: String, client: OkHttpClient.Builder) {
        if (NetworkConfigHolder.getIsNetworkLoggingEnabled(tag)) {
            when (NetworkConfigHolder.getNetworkLogLevel(tag)) {
                0 -> {
                    loggingInterceptor.level = HttpLoggingInterceptor.Level.NONE
                }
                1 -> {
                    loggingInterceptor.level = HttpLoggingInterceptor.Level.BASIC
                }
                2 -> {
                    loggingInterceptor.level = HttpLoggingInterceptor.Level.HEADERS
                }
                3 -> {
                    loggingInterceptor.level = HttpLoggingInterceptor.Level.BODY
                }
            }
            client.addInterceptor(loggingInterceptor)
        }
    }

    fun initZephyrSSLData(zephyrSSLData: ZephyrSSLData?) {
        this.zephyrSSLData = zephyrSSLData
    }

    fun initCharlesProxyData(charlesProxyData: CharlesProxyData?){
        this.charlesProxyData = charlesProxyData
    }

    /**
     * Defaults to true, so a tag never written uses the pinning path. For tag "MAIN" the
     * preference key is "pinning_tag_enabledMAIN".
     */
    fun getTagSpecificSharedPrefSSLState(TAG: String): Boolean {
        return BasePreferencesManager.getBoolean("$TAG_SPECIFIC_SSL_CONDITION$TAG", true)
    }

    fun setTagSpecificSharedPrefSSLState(TAG: String, flag: Boolean) {
        BasePreferencesManager.putBoolean("$TAG_SPECIFIC_SSL_CONDITION$TAG", flag)
    }

    /**
     * Hands out the one fixed cookie for every URL, or none when cookie is null. Cookies sent by
     * the server are not used for later requests.
     */
    private class SetCookieJar(private val cookie: Cookie?) : CookieJar {
        private val cookiesByUrl: HashMap<HttpUrl, List<Cookie>> = HashMap()

        override fun loadForRequest(url: HttpUrl): List<Cookie> {
            return ArrayList<Cookie>().apply {
                if (cookie != null)
                    add(cookie)
            }
        }

        /**
         * The server's cookies are ignored; the map stores only the fixed cookie under the
         * response URL.
         */
        override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) {
            ArrayList<Cookie>().apply {
                if (cookie != null)
                    add(cookie)
            }.run {
                cookiesByUrl.put(url, this)
            }
        }
    }

    /**
     * Prefix joined directly to the tag, with no separator, to form the per-tag preference key.
     */
    private const val TAG_SPECIFIC_SSL_CONDITION: String = "pinning_tag_enabled"
}
