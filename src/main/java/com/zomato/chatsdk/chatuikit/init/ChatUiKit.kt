/*
 * Call initialize first, because every resource, string and dimension getter reads the stored
 * context and throws IllegalStateException while it is null. Colour lookups try the host bridge
 * and then the kit's own resolution. Logging and tracking do nothing when no bridge is set. A
 * second initialize replaces both the context and the bridge.
 */
package com.zomato.chatsdk.chatuikit.init

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import com.zomato.chatsdk.chatuikit.R
import com.zomato.chatsdk.chatuikit.init.providers.ChatUiKitBridgeProvider
import com.zomato.chatsdk.chatuikit.init.providers.SnippetCommonsKitConfigImpl
import com.zomato.chatsdk.chatuikit.init.providers.SnippetCommonsUIKitBridgeProviderImpl
import com.zomato.ui.atomiclib.data.ColorData
import com.zomato.ui.atomiclib.utils.getColorFromData
import com.zomato.ui.atomiclib.utils.getColorFromDataWithTransparency
import com.zomato.ui.init.SnippetCommonsUIKit

/**
 * Entry of the chat UI kit: keeps the host's bridge and the application context, starts the snippet
 * kits under the "CHAT" tag with the chat providers (theme, font and colour resolution, analytics),
 * and resolves resources and colours for the chat widgets.
 */
object ChatUiKit {

    /**
     * Tag passed to SnippetCommonsUIKit.initialize along with the chat providers.
     */
    const val KIT_TAG = "CHAT"

    val oneSupportEventsTableName = "one_support_events"

    var context: Context? = null

    var chatUiInitInterface: ChatUiKitBridgeProvider? = null

    fun initialize(context: Context, chatUiBridgeProvider: ChatUiKitBridgeProvider) {
        // Prefers the application context, so the singleton does not keep an Activity alive.
        this.context = context.applicationContext ?: context
        chatUiInitInterface = chatUiBridgeProvider
        // The !! cannot fail, because the context was assigned just above.
        SnippetCommonsUIKit.initialize(this.context!!, SnippetCommonsUIKitBridgeProviderImpl, SnippetCommonsKitConfigImpl, KIT_TAG)
    }

    /** The host's colour for [colorData] first, then the kit's own resolution, alpha applied. */
    fun getColor(ctx: Context, colorData: ColorData?): Int? {
        // Null colour data yields null before the bridge is consulted.
        colorData ?: return null
        return chatUiInitInterface?.getResolvedColorFromClient(ctx, colorData)
            ?: getColorFromDataWithTransparency(ctx, colorData)
    }

    fun getColor(ctx: Context, colorResId: Int): Int = ContextCompat.getColor(ctx, colorResId)

    /** Like getColor, with the data's alpha left out. */
    fun getColorWithoutTransparency(ctx: Context, colorData: ColorData?): Int? {
        colorData ?: return null
        return chatUiInitInterface?.getResolvedColorFromClient(ctx, colorData)
            ?: getColorFromData(ctx, colorData)
    }

    /**
     * Falls back to sushi_red_500 when there is no bridge or it returns null. A null context uses
     * the stored one, which throws before initialize.
     */
    fun getAccentColor(context: Context?): Int =
        chatUiInitInterface?.getAccentColor(context) ?: getColor(ctx = context ?: requireContext(), colorResId = R.color.sushi_red_500)

    /**
     * JvmName avoids a JVM signature clash with getAccentColorData below; Java callers use
     * accentColorData().
     */
    @get:JvmName("accentColorData")
    val accentColorData: ColorData
        get() = getAccentColorData()

    /**
     * Without a bridge, or when it returns null, falls back to ColorData("theme", "500").
     */
    fun getAccentColorData(): ColorData = chatUiInitInterface?.getAccentColorData() ?: ColorData("theme", "500")

    /**
     * This getter and the resource getters below throw IllegalStateException until initialize has
     * run.
     */
    fun getString(id: Int): String = requireContext().getString(id)

    fun getDrawable(id: Int): Drawable? = ContextCompat.getDrawable(requireContext(), id)

    fun getDimension(id: Int): Float = requireContext().resources.getDimension(id)

    fun getDimensionPixelOffset(id: Int): Int = requireContext().resources.getDimensionPixelOffset(id)

    fun getDimensionPixelSize(id: Int): Int = requireContext().resources.getDimensionPixelSize(id)

    /**
     * Does nothing without a bridge, as do both tracking calls below.
     */
    fun logChatException(e: Throwable, shouldLogOnFirebase: Boolean = false) {
        chatUiInitInterface?.logChatException(e, shouldLogOnFirebase)
    }

    fun trackJumboEvent(ename: String, meta: HashMap<String, String>? = null) {
        chatUiInitInterface?.logJumboEvent(ename, meta)
    }

    fun trackJumboEventWithTableName(eventName: String, tableName: String, eventPropertiesMap: HashMap<String, String>? = null) {
        chatUiInitInterface?.logJumboEventWithTableName(eventName, tableName, eventPropertiesMap)
    }

    private fun requireContext(): Context = checkNotNull(context) { "ChatUiKit.initialize has not run" }
}
