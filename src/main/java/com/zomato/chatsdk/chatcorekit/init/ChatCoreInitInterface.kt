/*
 * Declares only members: read-only properties the implementer supplies, and functions the kit may
 * call. Three of those functions are suspend, so they can only be called from a coroutine or from
 * another suspend function.
 */
package com.zomato.chatsdk.chatcorekit.init

import android.content.Context
import android.util.DisplayMetrics
import android.util.Pair
import com.google.gson.Gson
import com.zomato.chatsdk.chatcorekit.network.helpers.ChatCoroutineRateLimiter
import com.zomato.ui.atomiclib.data.action.ActionItemData
import java.io.Serializable

/**
 * What the chat SDK hands the core kit at init (ChatCoreResourceUtils.initCoreKit): app and user
 * details, network settings and the callbacks the kit calls back into.
 */
interface ChatCoreInitInterface {
    val networkClientId: String?
    val apiServer: String?
    val apiKey: String?
    val sdkVersion: String?
    val appVersion: String?
    val networkAppVersion: Int
    /**
     * The zDEVAuth property below uses android.util.Pair, per the import, and not kotlin.Pair.
     * Code that builds it must use that class.
     */
    val previewEnvHeaderValue: String?
    val zDEVAuth: Pair<String, String>?
    val isStagingServerEnabled: Boolean
    val sSLPinningState: Boolean
    val userPhotoURL: String?
    val userName: String?
    val clientId: Int

    /**
     * The staging cookie name and value are functions, so an implementer can return a fresh value
     * on each call. Either one may be null.
     */
    fun stagingServerCookieName(): String?
    fun stagingServerCookieValue(): String?
    fun getUserId(): String?
    fun getContext(): Context?
    fun getDisplayMetrics(): DisplayMetrics?
    fun getGsonInstance(): Gson?
    fun handleClickAction(context: Context?, actionItemData: ActionItemData?)
    fun logException(e: Throwable)
    fun dropUIBreadCrumb(uiName: String?, uiType: String, uiEventType: String)
    fun getPlaceQueryMap(): HashMap<String, String>?
    suspend fun getRefreshToken(payloadArgs: HashMap<String, String>?): String?
    suspend fun getRefreshAccessAndPayloadTokens(payloadArgs: Serializable?): ChatSdkFetchAccessAndPayloadTokensData?
    fun getChatCoroutineLimiterInstance(): ChatCoroutineRateLimiter?
    suspend fun refreshSdkToken(): ChatSdkFetchTokenData?
    fun updateChatWindowOnMQTTDisconnect(): Boolean
    fun isPresenceConfigEnabled(): Boolean
}
