package com.zomato.chatsdk.init

import android.content.Context
import android.os.Bundle
import com.zomato.chatsdk.chatcorekit.init.ChatSdkAccessTokenData
import com.zomato.chatsdk.chatcorekit.network.request.BusinessContext

/**
 * What the host app hands ChatSdk.initialize: its theme, its tokens and business context, and a
 * way to open deeplinks inside the app. ChatSdk wraps it in a ChatCommunicator.
 */
interface ChatSDKInitCommunicator {
    val isDarkModeEnabled: Boolean

    suspend fun getRefreshToken(payloadArgs: HashMap<String, String>?): String?

    fun getTextAppearance(fontWeight: Int): Int?

    fun getBusinessContext(payloadArgs: HashMap<String, String>?): BusinessContext

    suspend fun getAccessTokenData(payloadArgs: HashMap<String, String>?): ChatSdkAccessTokenData

    fun triggerDeeplinkInApp(context: Context, url: String?, bundle: Bundle?)
}
