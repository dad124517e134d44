/*
 * Supplies the settings a shared networking layer reads to build its HTTP client: endpoints,
 * timeouts, deserializers, interceptors and feature flags, through the NetworkPreferencesInterface
 * contract. Most getters either return a fixed value or read
 * ChatCoreResourceUtils.chatCoreInitInterface on every call, so they reflect whatever that object
 * holds at call time and fall back to a default when it is null. Every setter has an empty body,
 * so values cannot be changed through this object. Each request passes through
 * interceptWithHeaders, which layers the access token, routing, place and session headers onto it
 * before proceeding.
 */
package com.zomato.chatsdk.chatcorekit.network.helpers

import android.util.Pair
import com.zomato.chatsdk.chatcorekit.network.deserializers.ChatActionJsonDeserializer
import com.zomato.chatsdk.chatcorekit.network.deserializers.ChatSnippetJsonDeserializer
import com.zomato.chatsdk.chatcorekit.network.response.ChatBaseAction
import com.zomato.chatsdk.chatcorekit.network.response.ChatSnippetResponseData
import com.zomato.chatsdk.chatcorekit.utils.ChatCoreResourceUtils
import com.zomato.chatsdk.chatcorekit.utils.getChatCommonHeaders
import com.zomato.commons.network.NetworkPreferencesInterface
import com.zomato.commons.network.utils.NetworkUtils
import com.zomato.ui.lib.utils.getSnippetCoreClassDeserializerMap
import okhttp3.Authenticator
import okhttp3.Interceptor
import okhttp3.Response
import retrofit2.CallAdapter
import retrofit2.Converter
import java.lang.reflect.Type
import java.util.HashMap
import java.util.concurrent.atomic.AtomicBoolean

class ChatNetworkPreferences : NetworkPreferencesInterface {

    override fun getAPIEndPoint(): String {
        return "https://api.service.example/unified-support/"
    }

    override fun getAdapters(): MutableList<CallAdapter.Factory>? {
        return null
    }

    /**
     * Yields an empty string when the init interface or its apiKey is null.
     */
    override fun getApiKey(): String =
        ChatCoreResourceUtils.chatCoreInitInterface?.apiKey.orEmpty()

    /**
     * Falls back to DUMMY_APP_VERSION when the init interface is absent or its networkAppVersion
     * is null.
     */
    override fun getAppVersion(): Int =
        ChatCoreResourceUtils.chatCoreInitInterface?.networkAppVersion ?: ChatCoreNetworkConstants.DUMMY_APP_VERSION

    override fun getAuthenticator(): Authenticator? {
        return null
    }

    override fun getBetaAppVersion(): Int {
        return ChatCoreNetworkConstants.DUMMY_BETA_APP_VERSION
    }

    override fun getCallTimeOut(): Long {
        return ChatCoreNetworkConstants.DEFAULT_TIMEOUT
    }

    /**
     * Each call builds a new map; with map plus, a key present in both maps takes the value from
     * the snippet core map on the right.
     */
    override fun getClassDeserializerMap(): Map<Type, Any> =
        mapOf(
            ChatSnippetResponseData::class.java to ChatSnippetJsonDeserializer("CHAT"),
            ChatBaseAction::class.java to ChatActionJsonDeserializer("CHAT")
        ) + getSnippetCoreClassDeserializerMap("CHAT")

    override fun getClientId(): String? {
        return ChatCoreResourceUtils.chatCoreInitInterface?.networkClientId
    }

    override fun getConnectionTimeOut(): Long {
        return ChatCoreNetworkConstants.DEFAULT_TIMEOUT
    }

    override fun getConverterFactory(): MutableList<Converter.Factory>? {
        return null
    }

    override fun getCookieName(): String =
        ChatCoreResourceUtils.chatCoreInitInterface?.stagingServerCookieName().orEmpty()

    override fun getCookieValue(): String =
        ChatCoreResourceUtils.chatCoreInitInterface?.stagingServerCookieValue().orEmpty()

    override fun getGuestAccessToken(): String? {
        return ""
    }

    /**
     * Each call returns a new AtomicBoolean(false), so a flag set on one returned instance is not
     * seen by later callers.
     */
    override fun getHasProcessedCertResponse(): AtomicBoolean {
        return AtomicBoolean(false)
    }

    override fun getHasReInitClientHappenedBefore(): AtomicBoolean {
        return AtomicBoolean(false)
    }

    override fun getHeaders(): HashMap<String, String> {
        return HashMap()
    }

    /**
     * The header interceptor is always first; BasicAuthInterceptor is appended only when zDEVAuth
     * is non-null, using its first and second values.
     */
    override fun getInterceptors(): MutableList<Interceptor>? =
        mutableListOf(Interceptor { chain -> interceptWithHeaders(chain) }).apply {
            ChatCoreResourceUtils.chatCoreInitInterface?.zDEVAuth?.let { pair ->
                add(
                    BasicAuthInterceptor(
                        pair.first,
                        pair.second
                    )
                )
            }
        }

    override fun getNetworkInterceptors(): List<Interceptor>? {
        return null
    }

    override fun getNetworkLogLevel(): Int {
        return 0
    }

    override fun getOauthApiBaseUrl(): String {
        return "https://accounts.service.example/"
    }

    override fun getReadTimeOut(): Long {
        return ChatCoreNetworkConstants.DEFAULT_TIMEOUT
    }

    /**
     * Returns false when the init interface is null; throws a plain Exception when pinning is on
     * and apiKey is null or empty.
     */
    override fun getSSLPinningState(): Boolean {
        val isSSLPinningEnabled: Boolean =
            ChatCoreResourceUtils.chatCoreInitInterface?.sSLPinningState ?: false
        if (isSSLPinningEnabled && ChatCoreResourceUtils.chatCoreInitInterface?.apiKey
                .isNullOrEmpty()
        ) {
            throw Exception("SSL Pinning is enabled! Please Provide Api Key.")
        }
        return isSSLPinningEnabled
    }

    override fun getServer(): String {
        // The versioned path is the base URL plus "api/v1/", ending ".../unified-support/api/v1/".
        val envEndPointUrl = "https://api.support.example/unified-support/"
        return "${envEndPointUrl}api/v1/"
    }

    override fun getServerWithoutVersion(): String {
        return "https://api.support.example/unified-support/"
    }

    /**
     * Example: a NetworkUtils source of "s", app version 5 and version string "1.2" give
     * "s&api_version=5&app_version=1.2"; a null version string is interpolated as the text "null".
     */
    override fun getSource(): String =
        "${NetworkUtils.getSource()}&api_version=${getAppVersion()}&app_version=${getVersionString()}"

    override fun getVersionString(): String? =
        ChatCoreResourceUtils.chatCoreInitInterface?.appVersion

    override fun getWriteTimeOut(): Long {
        return ChatCoreNetworkConstants.DEFAULT_TIMEOUT
    }

    override fun getZDEVAuth(): Pair<String, String>? {
        return ChatCoreResourceUtils.chatCoreInitInterface?.zDEVAuth
    }

    override fun getZephyrEnabledState(): Boolean {
        return false
    }

    override fun isBetaEnabled(): Boolean {
        return false
    }

    override fun isBetaVariant(): Boolean {
        return false
    }

    override fun isNetworkLoggingEnabled(): Boolean {
        return false
    }

    override fun isProtoEnabled(): Boolean {
        return false
    }

    /**
     * Staging stays off unless the init interface exists and reports it enabled.
     */
    override fun isStagingServerEnabled(): Boolean =
        ChatCoreResourceUtils.chatCoreInitInterface?.isStagingServerEnabled ?: false

    override fun isTestBuild(): Boolean {
        return false
    }

    override fun setAPIEndPoint(apiEndPoint: String?) {
    }

    override fun setAppVersion(appVersion: Int) {
    }

    override fun setBetaAppVersion(betaAppVersion: Int) {
    }

    override fun setBetaEnabled(betaEnabled: Boolean?) {
    }

    override fun setGuestAccessToken(guestAccessToken: String?) {
    }

    override fun setNetworkLogLevel(logLevel: Int) {
    }

    override fun setNetworkLogging(networkLogging: Boolean) {
    }

    override fun setSSLPinningState(SSLPinningState: Boolean) {
    }

    override fun setStagingServerCookieValue(cookieValue: String?) {
    }

    override fun setStagingServerEnabled(stagingServerEnabled: Boolean) {
    }

    override fun setZDEVAuth(zdevAuth: Pair<String, String>?) {
    }

    override fun setZephyrEnabledState(zephyrEnabledState: Boolean) {
    }

    override fun shouldEnableLongOrDoubleObjectToNumberStrategy(): Boolean {
        return false
    }

    override fun shouldIncludeFieldsWithoutExposeAnnotation(): Boolean {
        return false
    }

    override fun shouldUseProtoGsonConverter(): Boolean {
        return false
    }

    /**
     * Copies the incoming request into a builder, adds headers, and proceeds with the rebuilt
     * request. Because builder.header replaces any existing value with the same name, later steps
     * override earlier ones.
     */
    private fun interceptWithHeaders(chain: Interceptor.Chain): Response {
        chain.request().newBuilder()
            .header("access-token", ChatCoreResourceUtils.getAccessToken())
            .header("source", "android")
            .header("X-Unified-Support-Sdk-Version", "0.67.5")
            .apply {
                // routing_context is sent only when a preview environment value exists.
                ChatCoreResourceUtils.getPreviewEnvHeaderValue()?.let {
                    header("routing_context", it)
                }
                // The first element of zDEVAuth is sent as the dev endpoint header only when it is
                // non-null and not blank.
                ChatCoreResourceUtils.chatCoreInitInterface?.zDEVAuth?.first?.let { host ->
                    if (host.isNotBlank()) {
                        header("X-Zomato-Dev-Api-Endpoint", host)
                    }
                }
                // Each place key is copied on its own, so a map holding only city_id yields only
                // X-City-Id.
                ChatCoreResourceUtils.getPlaceQueryMap()?.let {
                    it["place_id"]?.let { placeId -> header("place-id", placeId) }
                    it["place_type"]?.let { placeType -> header("place-type", placeType) }
                    it["city_id"]?.let { cityId -> header("X-City-Id", cityId) }
                }
                // Common headers come after the fixed ones, so a common header named "source" or
                // "access-token" would replace the value set above.
                this@ChatNetworkPreferences.getChatCommonHeaders().forEach { (key, value) ->
                    header(key, value)
                }
                val chatCoreData = ChatCoreResourceUtils.getChatCoreData()
                chatCoreData?.let {
                    // Request-specific values take precedence over the session defaults
                    if (chain.request().header("unified-support-conversation-id") == null) {
                        chatCoreData.conversationId?.let {
                            header("unified-support-conversation-id", it)
                        }
                    }
                    if (chain.request().header("unified-support-payload-token") == null) {
                        chatCoreData.payloadToken?.let {
                            header("unified-support-payload-token", it)
                        }
                    }
                }
            }.apply {
                // This return is a non-local return from the inline apply lambda, so it exits
                // interceptWithHeaders with the response of the built request.
                return chain.proceed(build())
            }
    }
}
