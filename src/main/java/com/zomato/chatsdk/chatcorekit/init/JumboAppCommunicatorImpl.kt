/*
 * Gives the event-tracking library the chat SDK's identity, environment and logging hooks through
 * one shared object. Some values are recomputed from ChatCoreResourceUtils, the client utils and
 * NetworkUtils on every read, so they follow later changes to SDK state, while others are fixed
 * constants. Log and exception calls are forwarded to ZChatSDKLogger.
 */
package com.zomato.chatsdk.chatcorekit.init

import android.content.Context
import android.content.SharedPreferences

import com.library.zomato.jumbo2.JumboAppCommunicator
import com.library.zomato.jumbo2.tables.JumboLocationInfo
import com.zomato.chatsdk.chatcorekit.tracking.ZChatSDKLogger
import com.zomato.chatsdk.chatcorekit.utils.ChatCoreResourceUtils
import com.zomato.chatsdk.chatcorekit.utils.getAppVersionCode
import com.zomato.chatsdk.chatcorekit.utils.getClientDeviceId
import com.zomato.commons.network.utils.NetworkUtils

import java.util.HashMap
import java.util.UUID

object JumboAppCommunicatorImpl : JumboAppCommunicator {
    override val jumboNamespace: String
        get() = ChatCoreResourceUtils.getJumboNameSpace()

    override fun log(
        TAG: String,
        message: String,
    ) {
        ZChatSDKLogger.logToLogcat(TAG, message)
    }

    override fun logAndPrintException(t: Throwable) {
        ZChatSDKLogger.logAndPrintException(t)
    }

    /**
     * A new empty map is built on each read, so entries put into one returned map are not seen by
     * later reads.
     */
    override val extraHeaders: HashMap<String, String>
        get() = hashMapOf()

    override val appType: String
        get() = "CHAT"

    override val source: String
        get() = "android"

    override val cityId: Int
        get() = 0

    /**
     * Throws NullPointerException if ChatCoreResourceUtils has no context yet, so the SDK must be
     * set up before this is read.
     */
    override val applicationContext: Context
        get() = ChatCoreResourceUtils.getContext()!!

    // Falls back to a random id when no client device id is available
    override val deviceId: String
        get() = getClientDeviceId() ?: UUID.randomUUID().toString()

    override val networkType: String
        get() = NetworkUtils.getNetworkType()

    override val userId: String
        get() = ChatCoreResourceUtils.getUserId()

    /**
     * Gives the same value as appVersion, and both fall back to an empty string when no version
     * code is found.
     */
    override val versionString: String
        get() = getAppVersionCode() ?: ""

    override val userDefinedLocation: JumboLocationInfo?
        get() = super.userDefinedLocation
    override val appVersion: String
        get() = getAppVersionCode() ?: ""
    override val jumboUrl: String
        get() = "https://events.example/"

    override val isLogEnabled: Boolean
        get() = false

    override val oldSharedPreferences: SharedPreferences?
        get() = null
    override val marketType: String
        get() = "CHAT"

    override fun shouldDisableSSLPinningMetrics(): Boolean = false
}
