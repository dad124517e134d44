package com.zomato.chatsdk.chatuikit.init.providers

import android.content.Context
import com.google.gson.Gson
import com.zomato.ui.atomiclib.data.ColorData
import com.zomato.ui.atomiclib.data.text.TextData
import java.lang.reflect.Type

/**
 * Contract the host app implements for the chat UI kit. Members with bodies have defaults, so
 * implementers only need to override them to change that behaviour.
 */
interface ChatUiKitBridgeProvider {

    // accent color in chat uikit as a resolved int value
    fun getAccentColor(context: Context?): Int

    // for accent color in chat uikit
    fun getAccentColorData(): ColorData

    // disabled color as a resolved int value
    fun getDisabledColor(context: Context): Int

    // gson used to parse the snippet data in chat uikit
    fun getGsonInstance(): Gson

    // for checking if the content update is allowed
    fun isContentUpdationAllowed(): Boolean

    // whether previous messages should be hidden in chat uikit
    fun shouldHidePreviousMessages(): Boolean

    // action deserializer type for snippets in chat uikit
    fun getAction(type: String, deserializerType: String?): Type? = null

    // to open any deeplink link in chat uikit
    fun triggerDeeplink(context: Context, url: String) {

    }

    // logging the internal exception if required
    fun logChatException(e: Throwable, shouldLogOnFirebase: Boolean)

    /**
     * vars defaults to null. Callers that pass only meta rely on that default.
     */
    fun logJumboEventWithTableName(ename: String, tableName: String, meta: HashMap<String, String>?, vars: Any? = null)

    fun logJumboEvent(ename: String, meta: HashMap<String, String>?)
    fun logObjectMapToJumbo(tableName: String, hashMap: HashMap<String, Any>) {}
    fun sendJEventToJumbo(hashMap: HashMap<String, Any>) {}

    /**
     * Defaults to true, so an implementer that doesn't override this always reports the network as
     * available.
     */
    fun isNetworkAvailable(): Boolean = true

    fun isNewChatBubbleEnabled(): Boolean
    fun expandChatBubbleCompletely(): Boolean

    fun shouldEnableMessageActions(): Boolean

    fun isNewSectionHeaderEnabled(): Boolean

    /**
     * The three lookups below return null by default, meaning the implementer supplies no value.
     */
    fun getTextAppearance(fontWeight: Int): Int? = null

    fun getResolvedColorFromClient(context: Context, colorData: ColorData?): Int? = null

    fun getResolvedTextViewTypeFromClient(textData: TextData?): Int? = null
}
