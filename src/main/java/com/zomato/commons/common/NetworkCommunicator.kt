/*
 * Declares the callbacks a host app supplies to the network code: app identity, location values
 * for headers, logging and exception hooks, login entry points, performance tracing, interceptors,
 * cookie jar and feature flags. It extends NetworkRemoteConfigsCallback, so an implementer must
 * also supply the retry and transport flags. Members with bodies give defaults that implementers
 * may override, and the rest must be provided.
 */
package com.zomato.commons.common

import android.content.Context
import android.os.Bundle
import com.google.gson.JsonElement
import com.zomato.commons.network.CacheConfig
import com.zomato.commons.network.metrics.interfaces.NetworkEventListener
import okhttp3.CookieJar
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

interface NetworkCommunicator : NetworkRemoteConfigsCallback {

    fun getPageName(url: HttpUrl): String?

    fun getAppVersion(): String

    fun openLogin(@Source source: String?)

    fun openLogin(
        context: Context?,
        bundle: Bundle?,
        @Source source: String?
    )

    val isInternalBuild: Boolean
        get() = false
    val countryId: Int
    val appType: String
    val isParsingTimeLoggingEnabled: Boolean
        get() = false
    val componentName: String
    /**
     * Unlike the other flag defaults in this interface, this one defaults to true.
     */
    val isWebTokenFlowsEnabled: Boolean
        get() = true
    val networkEventListener: NetworkEventListener?
        get() = null

    fun shouldLogJsonResponse(): Boolean

    fun logAndPrintException(throwable: Throwable?)

    fun parsingFailureDetected(throwable: Throwable?)

    /**
     * No-op by default, so overriding it is optional.
     */
    fun onSSLPinningFailure() {
        return
    }

    fun getLatitudeForHeaders(): Double

    fun getLongitudeForHeaders(): Double

    fun getLocationAccuracy(): Int

    fun startFirebasePerfTrace(request: Request?)

    fun stopFirebasePerfTrace(request: Request?, response: Response?)

    fun getRuntimeHeaders(): HashMap<String, String>?

    fun tokenRefreshInterceptor(tag: String?): Interceptor?

    fun getLoginCookieJar(): CookieJar?

    fun logMessage(message: String?)

    fun getCurrentScreenInfo(): String

    fun reInitNetworkKit()

    /**
     * Flag for enabling dynamic oauth token auto refresh.
     */
    fun isDynamicOAuthRenewTokenFlowEnabled(): Boolean

    /**
     * Enable/Disable tracking in lower Network Kit
     */
    fun isNetworkKitIntegrationInAuthEnabled(): Boolean = false

    /**
     * The default returns null for every page name and type.
     */
    fun getResponseForMockingBird(pageName: String?, type: String): JsonElement? = null

    fun onNetworkCallAuthenticationFailed()

    fun getIsCharlesProxyEnabled(): Boolean

    /**
     * Defaults to null unless an implementer overrides it.
     */
    fun cacheConfig(): CacheConfig? {
        return null
    }

    fun onCdnCallComplete(contentSize: Long, url: String) {
    }

    fun shouldUseParsingLogicV2(): Boolean

    fun shouldValidateVPNFailureError(): Boolean = false
}
