/*
 * Adapts snippet-commons UI kit callbacks to the chat kit: deserializer types, Gson, colors, text
 * appearance, exception and event logging, and deeplinks go to ChatUiKit.chatUiInitInterface,
 * while other hooks return fixed values or do nothing. While that interface is null, forwarded
 * lookups return null and forwarded actions are skipped.
 */
package com.zomato.chatsdk.chatuikit.init.providers

import android.content.Context
import android.view.View
import com.google.gson.Gson
import com.zomato.chatsdk.chatuikit.R
import com.zomato.chatsdk.chatuikit.init.ChatUiKit
import com.zomato.ui.atomiclib.data.ColorData
import com.zomato.ui.atomiclib.data.image.AnimationData
import com.zomato.ui.atomiclib.data.interfaces.DimensionInterface
import com.zomato.ui.atomiclib.data.text.TextData
import com.zomato.ui.atomiclib.init.providers.UiDataTrackerProvider
import com.zomato.ui.atomiclib.utils.rv.viewrenderer.base.PerformanceAnalysisTrackerConfig
import com.zomato.ui.init.SnippetCommonsUIKitBridgeProvider
import java.lang.reflect.Type

object SnippetCommonsUIKitBridgeProviderImpl : SnippetCommonsUIKitBridgeProvider{
    override fun getAction(type: String?, deserializerType: String?): Type {
        // A null type, or a null result from the interface, falls back to Any::class.java, so
        // callers always get a non-null Type.
        return type?.let { ChatUiKit.chatUiInitInterface?.getAction(it, deserializerType) } ?: Any::class.java
    }

    override fun getDefaultShimmerPhrasesArrayResource(): Int {
        return R.array.shimmer_phrases_array
    }

    override fun getUIDataTrackerProvider(): UiDataTrackerProvider {
        return AtomicUIDataTrackingProviderImpl
    }

    override fun log(tag: String?, message: String?) {
    }

    override fun interceptImageUrl(url: String?, dimensionInterface: DimensionInterface?): String? {
        // Image URLs pass through unchanged; the dimensions are not used.
        return url
    }

    override fun getGsonInstance(): Gson? {
        return ChatUiKit.chatUiInitInterface?.getGsonInstance()
    }

    override fun getToggleStateTrackingVar(): String {
        return ""
    }

    override fun getResolvedColorFromClient(context: Context, colorData: ColorData?): Int? {
        return ChatUiKit.chatUiInitInterface?.getResolvedColorFromClient(context, colorData)
    }

    override fun getResolvedTextViewTypeFromClient(textData: TextData?): Int? {
        return ChatUiKit.chatUiInitInterface?.getResolvedTextViewTypeFromClient(textData)
    }

    override fun getTextAppearance(fontWeight: Int, fontFamily: String?): Int? {
        // fontFamily is not passed on, so only the weight decides the appearance the interface
        // returns.
        return ChatUiKit.chatUiInitInterface?.getTextAppearance(fontWeight)
    }

    override fun subtleBounceAnimation(view: View) {
    }

    override fun getBookmarkAnimationData(toggleType: String): AnimationData? {
        return null
    }

    override fun logException(e: Throwable?) {
        // Null throwables are ignored because logChatException takes a non-null Throwable;
        // non-null ones are always sent with shouldLogOnFirebase set to true.
        e ?: return
        ChatUiKit.chatUiInitInterface?.logChatException(e, true)
    }

    override fun logMessage(
        message: String?,
    ) {
    }

    override fun logJumboEventWithTableName(tableName: String, ename: String, vars: Any?) {
        // Named arguments matter because the interface orders parameters as ename then tableName,
        // unlike this override; meta is passed as null.
        ChatUiKit.chatUiInitInterface?.logJumboEventWithTableName(
            tableName = tableName,
            ename = ename,
            vars = vars,
            meta = null
        )
    }

    override fun log(message: String?) {
    }

    override fun getPerformanceAnalysisTrackerConfig(): PerformanceAnalysisTrackerConfig {
        return PerformanceAnalysisTrackerConfig()
    }

    override fun triggerDeeplink(context: Context?, link: String?) {
        // The interface needs a non-null context and url, so if either is null this returns early
        // and no deeplink is triggered.
        if (context == null || link == null) return
        ChatUiKit.chatUiInitInterface?.triggerDeeplink(context, link)
    }
}
