/*
 * Provides test doubles for the two interfaces through which the kit asks the host app for
 * answers: TestCommunicator for NetworkCommunicator and TestPreferences for
 * NetworkPreferencesInterface. Most answers are fixed constants or no-ops. The mutable fields let
 * a test steer retries, curl logging and the pinning state, and read back what the kit reported.
 * Both classes are open, so a test can change a single answer in an anonymous subclass, as done
 * for the proto converter and the Cronet flag.
 */
package com.zomato.commons.network

import android.content.Context
import android.os.Bundle
import android.util.Pair
import com.zomato.commons.common.NetworkCommunicator
import java.lang.reflect.Type
import java.util.concurrent.atomic.AtomicBoolean
import okhttp3.Authenticator
import okhttp3.CookieJar
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import retrofit2.CallAdapter
import retrofit2.Converter

/** The host app's side of the network kit, as a test plays it. */
open class TestCommunicator(
    var retries: Int = 3,
    var internalBuild: Boolean = false
) : NetworkCommunicator {
    /**
     * Collects every non-null throwable the kit logs; a null is ignored.
     */
    val exceptions = mutableListOf<Throwable>()
    /**
     * Incremented on each onSSLPinningFailure call; PinningTest expects exactly 1 after the
     * blocker case.
     */
    var sslPinningFailures = 0
    /**
     * Returned as is by shouldEnableCURLLogging, so it must be set before the kit reads it.
     */
    var curlLogging = false

    /**
     * The page name is the URL's encoded path, for example "/ping".
     */
    override fun getPageName(url: HttpUrl): String? = url.encodedPath
    override fun getAppVersion() = "1.0"
    override fun openLogin(source: String?) = Unit
    override fun openLogin(context: Context?, bundle: Bundle?, source: String?) = Unit
    /**
     * A getter, so a later change to internalBuild is still seen.
     */
    override val isInternalBuild get() = internalBuild
    override val countryId = 1
    override val appType = "test"
    override val componentName = "commons"
    override fun shouldLogJsonResponse() = false
    override fun logAndPrintException(throwable: Throwable?) { throwable?.let { exceptions += it } }
    override fun parsingFailureDetected(throwable: Throwable?) = Unit
    override fun onSSLPinningFailure() { sslPinningFailures++ }
    override fun getLatitudeForHeaders() = 0.0
    override fun getLongitudeForHeaders() = 0.0
    override fun getLocationAccuracy() = 0
    override fun startFirebasePerfTrace(request: Request?) = Unit
    override fun stopFirebasePerfTrace(request: Request?, response: Response?) = Unit
    override fun getRuntimeHeaders(): HashMap<String, String>? = null
    override fun tokenRefreshInterceptor(tag: String?): Interceptor? = null
    override fun getLoginCookieJar(): CookieJar? = null
    override fun logMessage(message: String?) = Unit
    override fun getCurrentScreenInfo() = "test"
    override fun reInitNetworkKit() = Unit
    override fun isDynamicOAuthRenewTokenFlowEnabled() = false
    override fun onNetworkCallAuthenticationFailed() = Unit
    override fun getIsCharlesProxyEnabled() = false
    override fun shouldUseParsingLogicV2() = false
    /**
     * retries drives both the maximum count and the enabled flag below, so retries = 0 turns
     * retrying off.
     */
    override fun getMaxRetryCount() = retries
    override fun getBaseRetryBackoffTime() = 1
    override fun retryEnabled() = retries > 0
    override fun getRetryAdapterEnabled() = false
    override fun shouldEnableCURLLogging() = curlLogging
    override fun shouldAddResponseToCurlLogger() = false
    override fun isPinningDisabled() = false
    /**
     * Cronet is off by default; NetworkKitTest overrides this to false for one case.
     */
    override fun isCronetDisabled() = true
    override fun shouldEnableHappyEyeBalls() = false
}

/** The settings a host app hands the kit for one tag. */
open class TestPreferences(
    private val server: String,
    private val interceptors: List<Interceptor> = emptyList(),
    private val networkInterceptors: List<Interceptor> = emptyList(),
    private var pinning: Boolean = false
) : NetworkPreferencesInterface {
    override fun getApiKey() = "test-api-key"
    override fun getSource() = "test-agent"
    /**
     * Every base URL returns the same server string, so each client the kit builds points at the
     * test server.
     */
    override fun getAPIEndPoint() = server
    override fun setAPIEndPoint(url: String?) = Unit
    override fun getServer() = server
    override fun getServerWithoutVersion() = server
    override fun getOauthApiBaseUrl() = server
    override fun getVersionString() = "1.0"
    /**
     * PinningTest expects this value as the app_type of the pinning metrics.
     */
    override fun getClientId() = "test-client"
    override fun getAdapters(): List<CallAdapter.Factory>? = null
    override fun getConverterFactory(): List<Converter.Factory>? = null
    override fun getInterceptors() = interceptors
    override fun getAuthenticator(): Authenticator? = null
    override fun getNetworkInterceptors() = networkInterceptors
    override fun setAppVersion(version: Int) = Unit
    override fun setBetaAppVersion(version: Int) = Unit
    override fun setBetaEnabled(status: Boolean?) = Unit
    override fun isBetaEnabled() = false
    override fun shouldIncludeFieldsWithoutExposeAnnotation() = true
    override fun shouldEnableLongOrDoubleObjectToNumberStrategy() = false
    override fun getZDEVAuth(): Pair<String, String>? = null
    override fun setZDEVAuth(ZDEV: Pair<String, String>?) = Unit
    override fun setZephyrEnabledState(state: Boolean) = Unit
    override fun getZephyrEnabledState() = false
    override fun isTestBuild() = false
    override fun getHasProcessedCertResponse(): AtomicBoolean? = null
    override fun getHasReInitClientHappenedBefore(): AtomicBoolean? = null
    override fun getSSLPinningState() = pinning
    override fun setSSLPinningState(state: Boolean) { pinning = state }
    /**
     * All four timeouts are fixed; their unit is whatever the kit applies.
     */
    override fun getConnectionTimeOut() = 10L
    override fun getWriteTimeOut() = 10L
    override fun getReadTimeOut() = 10L
    override fun getCallTimeOut() = 30L
    override fun isBetaVariant() = false
    override fun isStagingServerEnabled() = false
    override fun setStagingServerEnabled(value: Boolean) = Unit
    override fun setStagingServerCookieValue(value: String?) = Unit
    override fun getCookieName(): String? = null
    override fun getCookieValue(): String? = null
    override fun getNetworkLogLevel() = 0
    override fun setNetworkLogLevel(level: Int) = Unit
    override fun setNetworkLogging(isEnabled: Boolean) = Unit
    override fun isNetworkLoggingEnabled() = false
    override fun isProtoEnabled() = false
    /**
     * Off by default; GsonAndWireAdaptersTest overrides it to turn on the proto converter.
     */
    override fun shouldUseProtoGsonConverter() = false
    override fun getAppVersion() = 100
    /**
     * NetworkKitTest expects this header on the kit's clients and the login client, and its
     * absence on the third-party one.
     */
    override fun getHeaders() = hashMapOf("X-Client-Header" to "test-client")
    override fun getBetaAppVersion() = 0
    override fun getGuestAccessToken(): String? = null
    override fun setGuestAccessToken(token: String?) = Unit
    override fun getClassDeserializerMap(): Map<Type, Any>? = null
}
