/*
 * Builds and caches one Retrofit per tag in four tag-keyed maps (pinning, non-pinning, third-party
 * and OAuth), then hands out service proxies from them. initialiseTag must run for a tag before
 * createRetrofitService, createNormalClientService or createThirdPartyClientService; if it has
 * not, those methods log a TagInitializeException event to Jumbo and throw. createRetrofitService
 * chooses between the pinning and non-pinning instance from HttpManager's stored SSL state for the
 * tag. The reInit methods either re-pin or rebuild the cached instances after HttpManager's
 * clients change. OAuth instances are built lazily on first request.
 */
package com.zomato.commons.network.retrofit

import android.os.Handler
import android.os.Looper
import com.library.zomato.jumbo2.Jumbo
import com.library.zomato.jumbo2.tables.EventName
import com.library.zomato.jumbo2.tables.JEvent
import com.library.zomato.jumbo2.tables.ReInitClientMechanism
import com.zomato.commons.common.NetworkCommunicator
import com.zomato.commons.logging.ZLogger
import com.zomato.commons.network.BaseGsonParser
import com.zomato.commons.network.HttpManager
import com.zomato.commons.network.NetworkConfigHolder
import com.zomato.commons.network.certificatePinning.PinningHelper
import com.zomato.commons.network.interceptors.BrotliInterceptor
import com.zomato.commons.network.interceptors.HeadersInterceptor
import com.zomato.commons.network.metrics.adapters.NetworkEventCallAdapterFactory
import com.zomato.commons.network.metrics.call.NetworkEventCallFactory
import com.zomato.commons.network.utils.AdapterFactoryTypes
import com.zomato.commons.network.utils.FileUtils
import java.util.concurrent.Executor
import kotlin.jvm.JvmStatic
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.wire.WireConverterFactory

object RetrofitHelper {

    /**
     * Lazy, so the Handler is not created until the first Retrofit is built. The same executor is
     * passed to OrionCallAdapterFactory and NetworkEventCallAdapterFactory, so their callbacks are
     * posted to the main thread.
     */
    private val retrofitCallbackExecutor by lazy { getMainThreadExecutor() }

    //In signature of hashmap, String refers to tag and Value refers to retrofit created using that tag
    private val pinningRetrofits = HashMap<String, Retrofit>()
    private val nonPinningRetrofits = HashMap<String, Retrofit>()
    private val thirdPartyRetrofits = HashMap<String, Retrofit>()
    private val oauthRetrofits = HashMap<String, Retrofit>()

    // Runs retrofit callbacks on the main thread
    private fun getMainThreadExecutor() = object : Executor {
        // The handler is created once per executor, and since the executor is a lazy singleton,
        // all callbacks share this one main-looper handler.
        private val handler = Handler(Looper.getMainLooper())

        override fun execute(command: Runnable) {
            handler.post(command)
        }
    }

    /**
     * Retrofit consults converter factories in the order they were added and uses the first that
     * accepts a type. NullOnEmptyConverterFactory gets the first look, then tag-specific factories
     * and the optional parsing-time logger; Gson, which accepts any type, is the fallback. Call
     * adapters are searched the same way: Orion (when retry is enabled), then LiveData, then tag
     * adapters, with NetworkEventCallAdapterFactory last.
     */
    private fun createPinningRetrofit(client: OkHttpClient, tag: String): Retrofit {
        val retrofitBuilder = Retrofit.Builder()

        // If no API server is configured for the tag, no base URL is set, and
        // Retrofit.Builder.build() then throws IllegalStateException.
        NetworkConfigHolder.getApiServer(tag)?.let { retrofitBuilder.baseUrl(it) }
        retrofitBuilder.addConverterFactory(NullOnEmptyConverterFactory())
        NetworkConfigHolder.getConverterFactory(tag)?.forEach { converterFactory ->
            retrofitBuilder.addConverterFactory(converterFactory)
        }
        NetworkConfigHolder.getNetworkCommunicator()?.let { networkCommunicator ->
            if (networkCommunicator.isParsingTimeLoggingEnabled) {
                retrofitBuilder.addConverterFactory(ParsingTimeLoggerGsonConverterFactory.create(tag))
            }
        }
        retrofitBuilder.addConverterFactory(GsonConverterFactory.create(BaseGsonParser.getGson(AdapterFactoryTypes.NETWORK, tag)))
        NetworkConfigHolder.getNetworkCommunicator()?.let {
            if (it.getRetryAdapterEnabled()) {
                retrofitBuilder.addCallAdapterFactory(OrionCallAdapterFactory(tag, retrofitCallbackExecutor))
            }
        }
        retrofitBuilder.addCallAdapterFactory(LiveDataCallAdapterFactory(tag))

        NetworkConfigHolder.getAdapters(tag)?.forEach { adapterFactory ->
            retrofitBuilder.addCallAdapterFactory(adapterFactory)
        }
        retrofitBuilder.addCallAdapterFactory(NetworkEventCallAdapterFactory(retrofitCallbackExecutor))
        // The OkHttpClient is wrapped in NetworkEventCallFactory instead of being passed to
        // client(). reInitClients depends on this wrapper to reach the client it re-pins.
        retrofitBuilder.callFactory(NetworkEventCallFactory(client))

        return retrofitBuilder.build()
    }

    @JvmStatic
    fun clearNetworkCache() {
        // Does nothing when no communicator has been registered.
        val networkCommunicator = NetworkConfigHolder.getNetworkCommunicator() ?: return
        val directory = networkCommunicator.cacheConfig()?.cacheDirectory
        try {
            // A null cache directory deletes nothing, and a failed delete is logged through the
            // communicator instead of being thrown.
            directory?.run { FileUtils.deleteDirectory(directory) }
        } catch (e: Exception) {
            networkCommunicator.logAndPrintException(e)
        }
    }

    @JvmStatic
    fun <S> createRetrofitService(clazz: Class<S>, tag: String): S {
        // A true SSL state for the tag uses the pinning map. Otherwise the call falls through to
        // createNormalClientService, which applies its own initialisation check.
        if (HttpManager.getTagSpecificSharedPrefSSLState(tag)) {
            if (pinningRetrofits.containsKey(tag).not()) {
                // var1 carries the JSON of all configured clients, so the event shows which tags
                // did exist when this tag was missing.
                Jumbo.sendToJumbo(
                    JEvent.newBuilder().withEname("TagInitializeException")
                        .withVar1(
                            BaseGsonParser.convertObjectToJsonString(
                                NetworkConfigHolder.getClients(), tag
                            )
                        ).build()
                )
                throw TagInitializeException("$tag has not been initialized for creating Retrofit Service")
            }

            // Each call builds a new service proxy from the cached Retrofit; proxies themselves
            // are not cached here.
            return pinningRetrofits.get(tag)!!.create(clazz)
        } else {
            return createNormalClientService<S>(tag, clazz)
        }
    }


    /**
     * Needs no prior initialiseTag: the first call for a tag builds the OAuth Retrofit and caches
     * it.
     */
    fun <S> createLoginClientService(tag: String, clazz: Class<S>): S = RetrofitOauth2.getClient(tag).create(clazz)


    /**************************************************************************************************************************
     * below are the methods which are associated with normal client and third party client.
     */

    fun <S> createNormalClientService(tag: String, clazz: Class<S>): S {
        // The check is against the non-pinning map only, which initialiseTag fills together with
        // the pinning map.
        if (nonPinningRetrofits.containsKey(tag).not()) {
            Jumbo.sendToJumbo(
                JEvent.newBuilder().withEname("TagInitializeException")
                    .withVar1(
                        BaseGsonParser.convertObjectToJsonString(
                            NetworkConfigHolder.getClients(), tag
                        )
                    ).build()
            )
            throw TagInitializeException("$tag has not been initialized for creating Normal Client Service")
        }
        return nonPinningRetrofits[tag]!!.create(clazz)
    }

    fun <S> createThirdPartyClientService(tag: String, clazz: Class<S>): S {
        // Third-party entries are also written only by initialiseTag, so the same initialisation
        // order applies.
        if (thirdPartyRetrofits.containsKey(tag).not()) {
            Jumbo.sendToJumbo(
                JEvent.newBuilder().withEname("TagInitializeException")
                    .withVar1(
                        BaseGsonParser.convertObjectToJsonString(
                            NetworkConfigHolder.getClients(), tag
                        )
                    ).build()
            )
            throw TagInitializeException("$tag has not been initialized for creating Third Party Client Service")
        }
        return thirdPartyRetrofits.get(tag)!!.create(clazz)
    }

    fun initialiseCommunicator(networkCommunicator: NetworkCommunicator) {
        HttpManager.initialiseCommunicator(networkCommunicator)
    }

    /**
     * Builds only when the tag is in neither the pinning nor the non-pinning map; a repeat call
     * just logs. HttpManager.initialiseOkHttpClients runs first because the getters that follow
     * read the clients it prepares for this tag.
     */
    fun initialiseTag(tag: String) {
        if (pinningRetrofits.containsKey(tag).not() && nonPinningRetrofits.containsKey(tag).not()) {
            HttpManager.initialiseOkHttpClients(tag)
            val pinningRetrofit =
                createPinningRetrofit(HttpManager.getPinningClient(tag), tag)
            val nonPinningRetrofit =
                createNonPinningRetrofit(HttpManager.getNonPinningClient(tag), tag)
            pinningRetrofits[tag] = pinningRetrofit
            nonPinningRetrofits[tag] = nonPinningRetrofit
            // The third-party instance adds no custom call adapter factories, so only Retrofit's
            // built-in adapters apply, and no tag converters or proto support are registered.
            if (thirdPartyRetrofits.containsKey(tag).not()) {
                val client = HttpManager.getThirdPartyClient(tag)
                val thirdPartyRetrofitBuilder = Retrofit.Builder()
                NetworkConfigHolder.getApiServer(tag)
                    ?.let { thirdPartyRetrofitBuilder.baseUrl(it) }
                thirdPartyRetrofitBuilder.addConverterFactory(NullOnEmptyConverterFactory())
                thirdPartyRetrofitBuilder.addConverterFactory(
                    GsonConverterFactory.create(
                        BaseGsonParser.getGson(
                            AdapterFactoryTypes.NETWORK, tag
                        )
                    )
                )
                // Uses client() directly, so these calls bypass NetworkEventCallFactory.
                thirdPartyRetrofitBuilder.client(client)
                val thirdPartyRetrofit = thirdPartyRetrofitBuilder.build()
                thirdPartyRetrofits[tag] = thirdPartyRetrofit
            }
        } else {
            NetworkConfigHolder.getNetworkCommunicator()?.logMessage("$tag is already initialized")
        }
    }

    // Swaps the certificate pinner of every pinning client through reflection
    fun reInitClients(tag: String) {
        ZLogger.log("SSL_Logger", "inside reInitClients method")
        // Walks every cached pinning Retrofit, not just the given tag; the tag is used only to
        // label the metric sent afterwards.
        pinningRetrofits.entries
            .forEach {
                // The kit's retrofits call through NetworkEventCallFactory; the client inside it is
                // the one re-pinned.
                val okHttpClient = (it.value.callFactory() as? NetworkEventCallFactory)?.client
                    ?: it.value.callFactory() as? OkHttpClient
                val certClass = okHttpClient?.javaClass
                // The field is looked up on the client's runtime class. If that class has no field
                // with this name, NoSuchFieldException propagates out of the method, because
                // nothing here catches it.
                val certField = certClass?.getDeclaredField("certificatePinner")
                // Setting isAccessible lets the reflective set write the field despite its access
                // modifier.
                certField?.isAccessible = true
                val certificatePinner =
                    PinningHelper.getCertificatePinnerForReflection(okHttpClient?.x509TrustManager)
                certField?.set(
                okHttpClient,
                    certificatePinner
                )
            }
        // The success metric is sent once after the loop, marked as the reflection mechanism.
        PinningHelper.createSslMetricBuilder(tag, EventName.RE_INIT_CLIENT_SUCCESS)
                .setReInitClientMechanism(ReInitClientMechanism.REFLECTION_INIT).build().run {
                    Jumbo.sendToJumbo(this, null)
                }
    }

    fun reInitCronetClients(tag: String) {
        // Writing to an existing key does not structurally modify the HashMap, so replacing values
        // while iterating its keys does not throw ConcurrentModificationException. Each Retrofit
        // is rebuilt around a freshly initialised pinning client.
        pinningRetrofits.keys.forEach { it ->
            HttpManager.initialiseOkHttpClients(it)
            val pinningRetrofit =
                createPinningRetrofit(HttpManager.getPinningClient(it), it)
            pinningRetrofits[it] = pinningRetrofit
        }
        PinningHelper.createSslMetricBuilder(tag, EventName.RE_INIT_CLIENT_SUCCESS)
                .setReInitClientMechanism(ReInitClientMechanism.CRONET_INIT).build().run {
                    Jumbo.sendToJumbo(this, null)
                }
    }

    /**
     * Same rebuild for the non-pinning map, but no metric is sent.
     */
    fun reInitNonPinningCronetClients() {
        nonPinningRetrofits.keys.forEach { it ->
            HttpManager.initialiseOkHttpClients(it)
            val nonPinningRetrofit =
                createNonPinningRetrofit(HttpManager.getNonPinningClient(it), it)
            nonPinningRetrofits[it] = nonPinningRetrofit
        }
    }

    /**
     * Same chain as createPinningRetrofit, except that a proto-enabled tag gets the Wire converter
     * in place of Gson.
     */
    private fun createNonPinningRetrofit(client: OkHttpClient, tag: String): Retrofit {
        val retrofitBuilder = Retrofit.Builder()
        NetworkConfigHolder.getApiServer(tag)
                ?.let { retrofitBuilder.baseUrl(it) }
        retrofitBuilder.addConverterFactory(NullOnEmptyConverterFactory())
        NetworkConfigHolder.getConverterFactory(tag)
                ?.forEach { converterFactory -> retrofitBuilder.addConverterFactory(converterFactory) }
        NetworkConfigHolder.getNetworkCommunicator()?.let {
            if (it.isParsingTimeLoggingEnabled) {
                retrofitBuilder.addConverterFactory(ParsingTimeLoggerGsonConverterFactory.create(tag))
            }
        }
        if (NetworkConfigHolder.isProtoEnabled(tag)) {
                retrofitBuilder.addConverterFactory(WireConverterFactory.create())
            } else {
                retrofitBuilder.addConverterFactory(GsonConverterFactory.create(BaseGsonParser.getGson(AdapterFactoryTypes.NETWORK, tag)))
            }

        NetworkConfigHolder.getNetworkCommunicator()?.let {
            if (it.getRetryAdapterEnabled()) {
                    retrofitBuilder.addCallAdapterFactory(OrionCallAdapterFactory(tag, retrofitCallbackExecutor))
            }
        }

        retrofitBuilder.addCallAdapterFactory(LiveDataCallAdapterFactory(tag))
        NetworkConfigHolder.getAdapters(tag)?.forEach { adapterFactory ->
            retrofitBuilder.addCallAdapterFactory(adapterFactory)
        }
        retrofitBuilder.addCallAdapterFactory(NetworkEventCallAdapterFactory(retrofitCallbackExecutor))
        retrofitBuilder.callFactory(NetworkEventCallFactory(client))

        return retrofitBuilder.build()

    }

    private object RetrofitOauth2 {
        /**
         * The first call for a tag builds and stores the instance; later calls return the cached
         * one.
         */
        fun getClient(tag: String) =
            oauthRetrofits[tag] ?: create(tag).also { oauthRetrofits[tag] = it }


        private fun create(tag: String): Retrofit {
            val loginRetrofitBuilder = Retrofit.Builder()

            // Uses the OAuth base URL rather than the API server used by the other builders.
            NetworkConfigHolder.getOauthApiBaseUrl(tag)?.let { loginRetrofitBuilder.baseUrl(it) }
            loginRetrofitBuilder.addConverterFactory(NullOnEmptyConverterFactory())
            loginRetrofitBuilder.addConverterFactory(
                GsonConverterFactory.create(
                    BaseGsonParser.getGson(
                        AdapterFactoryTypes.NETWORK, tag
                    )
                )
            )

            // A missing communicator compares as not true, so the retry adapter is left out.
            if (NetworkConfigHolder.getNetworkCommunicator()?.getRetryAdapterEnabled() == true) {
                loginRetrofitBuilder.addCallAdapterFactory(
                    OrionCallAdapterFactory(
                        tag,
                        retrofitCallbackExecutor
                    )
                )
            }
            loginRetrofitBuilder.addCallAdapterFactory(LiveDataCallAdapterFactory(tag))

            if (NetworkConfigHolder.getNetworkCommunicator()?.isNetworkKitIntegrationInAuthEnabled() == true) {
                // With the integration enabled, HttpManager supplies the client. The else branch
                // assembles one locally from the login cookie jar and the tag's interceptors.
                loginRetrofitBuilder.client(HttpManager.createOAuthClient(tag))
            } else {
                val okHttpClientBuilder = OkHttpClient.Builder().build().newBuilder()

                HttpManager.loginCookieJar?.let {
                    okHttpClientBuilder.cookieJar(it)
                }

                // OkHttp runs application interceptors in the order added, so tag interceptors see
                // the request before HeadersInterceptor and BrotliInterceptor. An empty or null
                // list adds nothing.
                NetworkConfigHolder.getInterceptors(tag)?.takeIf { it.isEmpty().not() }?.run {
                    forEach { interceptor ->
                        okHttpClientBuilder.addInterceptor(interceptor)
                    }
                }
                loginRetrofitBuilder.client(
                    okHttpClientBuilder
                        .addInterceptor(HeadersInterceptor(tag))
                        .addInterceptor(BrotliInterceptor())
                        .build()
                )
            }
            return loginRetrofitBuilder.build()
        }
    }

    /**
     * A RuntimeException thrown by the three create methods when a tag is requested before
     * initialiseTag.
     */
    internal class TagInitializeException(message: String) : RuntimeException(message)
}
