/*
 * Answers every network-kit hook with a fixed value or a call to the chat logger. No state is
 * kept, so the hooks can be called in any order.
 */
package com.zomato.chatsdk.init

import android.content.Context
import android.os.Bundle
import com.zomato.chatsdk.chatcorekit.tracking.ZChatSDKLogger
import com.zomato.chatsdk.chatcorekit.utils.getAppVersionCode
import com.zomato.commons.common.NetworkCommunicator
import okhttp3.CookieJar
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

/**
 * The network kit's host side when the chat SDK starts it under the "CHAT" tag. The chat core
 * kit retries and refreshes tokens itself, so the kit's own retries, pinning, login and location
 * headers stay off; its errors go to the chat's logger.
 */
object NetworkKitCommunicatorImpl : NetworkCommunicator {
    /**
     * The page name is the URL's encoded path, percent escapes kept, so a request to /v1/chat?x=1
     * is named "/v1/chat".
     */
    override fun getPageName(url: HttpUrl): String? = url.encodedPath
    /**
     * An unknown version code becomes an empty string rather than null.
     */
    override fun getAppVersion(): String = getAppVersionCode() ?: ""
    override fun openLogin(source: String?) = Unit
    override fun openLogin(context: Context?, bundle: Bundle?, source: String?) = Unit
    /**
     * A zero country id, and zero coordinates and accuracy below, are sent in place of real
     * location values.
     */
    override val countryId: Int = 0
    override val appType: String = "CHAT"
    override val componentName: String = "CHAT"
    override fun shouldLogJsonResponse(): Boolean = false
    override fun logAndPrintException(throwable: Throwable?) = ZChatSDKLogger.logAndPrintException(throwable)
    override fun parsingFailureDetected(throwable: Throwable?) = ZChatSDKLogger.logAndPrintException(throwable)
    override fun getLatitudeForHeaders(): Double = 0.0
    override fun getLongitudeForHeaders(): Double = 0.0
    override fun getLocationAccuracy(): Int = 0
    override fun startFirebasePerfTrace(request: Request?) = Unit
    override fun stopFirebasePerfTrace(request: Request?, response: Response?) = Unit
    override fun getRuntimeHeaders(): HashMap<String, String>? = null
    /**
     * With no interceptor and no cookie jar, the kit adds no token refresh or login cookies of its
     * own.
     */
    override fun tokenRefreshInterceptor(tag: String?): Interceptor? = null
    override fun getLoginCookieJar(): CookieJar? = null
    override fun logMessage(message: String?) = ZChatSDKLogger.logToLogcat(message ?: "")
    override fun getCurrentScreenInfo(): String = ""
    override fun reInitNetworkKit() = Unit
    override fun isDynamicOAuthRenewTokenFlowEnabled(): Boolean = false
    override fun onNetworkCallAuthenticationFailed() = Unit
    override fun getIsCharlesProxyEnabled(): Boolean = false
    override fun shouldUseParsingLogicV2(): Boolean = false
    /**
     * A retry count and backoff of zero, together with the retry flags below set to false, mean
     * each call is made once by the kit.
     */
    override fun getMaxRetryCount(): Int = 0
    override fun getBaseRetryBackoffTime(): Int = 0
    override fun retryEnabled(): Boolean = false
    override fun getRetryAdapterEnabled(): Boolean = false
    override fun shouldEnableCURLLogging(): Boolean = false
    override fun shouldAddResponseToCurlLogger(): Boolean = false
    /**
     * True here turns certificate pinning off and keeps the kit off Cronet.
     */
    override fun isPinningDisabled(): Boolean = true
    override fun isCronetDisabled(): Boolean = true
    override fun shouldEnableHappyEyeBalls(): Boolean = false
}
