package com.zomato.chatsdk.init

import android.content.Context
import android.os.Bundle
import android.util.Pair
import com.zomato.chatsdk.chatcorekit.init.ChatSdkAccessTokenData
import com.zomato.chatsdk.chatcorekit.init.ChatSdkErrorStates
import com.zomato.chatsdk.chatcorekit.init.ChatSdkFetchAccessAndPayloadTokensData
import com.zomato.chatsdk.chatcorekit.init.ChatSdkFetchPayloadTokenData
import com.zomato.chatsdk.chatcorekit.init.ChatSdkFetchTokenData
import com.zomato.chatsdk.chatcorekit.network.request.BusinessContext
import com.zomato.commons.logging.ZLogger
import com.zomato.ui.atomiclib.AppThemeType
import com.zomato.ui.atomiclib.data.ColorData
import java.io.Serializable

/**
 * The SDK's own view of its host, as ChatSdk.sdkInitInterface: the error-state art and text, the
 * servers and app details, and the token calls. ChatSdk.initialize builds it around the host's
 * ChatSDKInitCommunicator; the members with a body here are what the SDK uses when the wrapper
 * gives nothing else.
 */
interface ChatCommunicator {
    val isDarkModeEnabled: Boolean
    val apiServer: String
    val appVersion: String
    val networkClientId: String
    val networkAppVersion: Int
    val appUserID: String
    val placeQueryMap: HashMap<String, String>
    val isStagingServerEnabled: Boolean
    val zDEVAuth: Pair<String, String>?
    val isInternalAppBuild: Boolean

    /** The title of the no-content view; null keeps the view's own. */
    val ncvTitle: String? get() = null

    /** Tells the host that a chat window opened, with the flow prefix of its calls. */
    fun setSDKOpenedSuccess(prefix: String) {}

    /** The host's theme name for the chat screens, resolved by getResolvedChatThemeTypeFromData. */
    val chatThemeStylingType: String? get() = null

    fun getErrorStringFromParentApp(type: ChatSdkErrorStates): Int

    fun getDrawableFromParentApp(type: ChatSdkErrorStates): Int

    suspend fun getRefreshToken(payloadArgs: HashMap<String, String>?): String?

    fun getTextAppearance(fontWeight: Int): Int?

    fun getBusinessContext(payloadArgs: HashMap<String, String>?): BusinessContext

    suspend fun getAccessTokenData(payloadArgs: HashMap<String, String>?): ChatSdkAccessTokenData

    suspend fun fetchAccessToken(): ChatSdkFetchTokenData

    fun stagingServerCookieName(): String

    fun stagingServerCookieValue(): String

    suspend fun fetchPayloadToken(payloadArgs: Serializable?, payloadBundle: Bundle? = null): ChatSdkFetchPayloadTokenData

    fun triggerDeeplinkInApp(context: Context, url: String?, bundle: Bundle?)

    suspend fun refreshSdkToken(): ChatSdkFetchTokenData

    suspend fun fetchAccessAndPayloadTokens(payloadArgs: Serializable?): ChatSdkFetchAccessAndPayloadTokensData

    fun shouldTriggerWebViewFallback(): Boolean

    fun shouldTriggerInAppDeeplinkAlways(): Boolean = false

    fun getAccentColorData(): ColorData? = null

    fun getResolvedChatThemeTypeFromData(type: String): AppThemeType? = null

    /** A style laid over the chat screens' theme, or null for none. */
    fun getCustomTheme(): Int? = null

    fun logException(e: Throwable) {
        ZLogger.eLog("ChatSdk", e.message, e as? Exception)
    }

    fun dropUIBreadCrumb(uiName: String?, uiType: String, uiEventType: String) {
        ZLogger.log("ChatSdk", "$uiType $uiName $uiEventType")
    }
}
