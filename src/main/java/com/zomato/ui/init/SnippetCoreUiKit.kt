/*
 * Process-wide singleton holding the application context and the host bridge provider, through
 * which snippet code resolves resources and reaches logging, Gson, tracking and async inflation.
 * initialize must run before any resource getter, because getApplicationContext force-unwraps the
 * stored context and throws while it is unset. initializeLib only registers configuration with the
 * config holder and the atomic kit, without setting context or provider. Provider-backed getters
 * fall back to null or to fresh default objects when no provider is set.
 */
package com.zomato.ui.init

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import com.google.gson.Gson
import com.zomato.ui.atomiclib.init.AtomicUiKit
import com.zomato.ui.atomiclib.init.providers.UiDataTrackerProvider
import com.zomato.ui.atomiclib.utils.rv.AsyncLayoutInflaterFactory
import com.zomato.ui.atomiclib.utils.video.toro.ExoplayerHttpConfigCallback

object SnippetCoreUiKit {

    private var appContext: Context? = null
    /**
     * Stays null until initialize receives a non-null provider or a caller assigns it through the
     * public setter.
     */
    var uiKitBridgeProvider: SnippetCoreUIKitBridgeProvider? = null

    fun getApplicationContext(): Context = appContext!!

    /**
     * Comparing to true turns a missing provider into false.
     */
    fun shouldEnableHashCodeBasedViewTypeInAdapter() = uiKitBridgeProvider?.shouldEnableHashCodeBasedViewTypeInAdapter() == true

    fun shouldInflateLayoutAsynchronously() = uiKitBridgeProvider?.shouldInflateLayoutAsynchronously() == true

    fun initializeLib(config: SnippetCoreKitConfig, tag: String) {
        SnippetCoreKitConfigHolder.initialize(tag, config)
        AtomicUiKit.initializeLib(config, tag)
    }

    /**
     * The atomic kit gets bridgeProvider even when it is null, and config registration runs last,
     * after context and provider are stored.
     */
    fun initialize(applicationContext: Context, bridgeProvider: SnippetCoreUIKitBridgeProvider?, config: SnippetCoreKitConfig, tag: String) {
        appContext = applicationContext
        AtomicUiKit.initialize(applicationContext, bridgeProvider, config, tag)
        // A null provider keeps the previously set one
        if (bridgeProvider != null) {
            this.uiKitBridgeProvider = bridgeProvider
        }
        SnippetCoreKitConfigHolder.initialize(tag, config)
    }

    @JvmStatic
    fun getString(stringResId: Int, vararg formatArgs: Any): String = getApplicationContext().resources.getString(stringResId, *formatArgs)

    @JvmStatic
    fun getString(stringResId: Int, number: Int): String = getApplicationContext().resources.getString(stringResId, number)

    @JvmStatic
    fun getString(stringResId: Int): String = getApplicationContext().resources.getString(stringResId)

    @JvmStatic
    fun getColor(resId: Int, themedContext: Context? = null): Int {
        // A themed context resolves theme-dependent colors against its own theme; otherwise the
        // application context is used.
        return if (themedContext != null) {
            ContextCompat.getColor(themedContext, resId)
        } else {
            ContextCompat.getColor(getApplicationContext(), resId)
        }
    }

    @JvmStatic
    fun getDrawable(resId: Int): Drawable? = ContextCompat.getDrawable(getApplicationContext(), resId)

    @JvmStatic
    fun getDimensionPixelSize(resId: Int): Int = getApplicationContext().resources.getDimensionPixelSize(resId)

    @JvmStatic
    fun getDimensionPixelOffset(resId: Int): Int = getApplicationContext().resources.getDimensionPixelOffset(resId)

    @JvmStatic
    fun getExoplayerHttpConfigCallback(): ExoplayerHttpConfigCallback {
        // A missing provider still yields an empty callback that relies on the interface defaults,
        // so callers never get null.
        return uiKitBridgeProvider?.getExoplayerHttpConfigCallback() ?: object : ExoplayerHttpConfigCallback {}
    }

    @JvmStatic
    fun log(tag: String, message: String): Unit? {
        // Returns null when no provider is set, so the message is silently dropped.
        return uiKitBridgeProvider?.log(tag, message)
    }

    @JvmStatic
    fun log(tag: String): Unit? {
        return uiKitBridgeProvider?.log(tag)
    }

    @JvmStatic
    fun logException(e: Throwable): Unit? {
        return uiKitBridgeProvider?.logException(e)
    }

    @JvmStatic
    fun logMessage(message: String): Unit? {
        return uiKitBridgeProvider?.logMessage(message)
    }

    fun getGson(): Gson? {
        return uiKitBridgeProvider?.getGsonInstance()
    }

    fun getUiDataTrackerProvider(): UiDataTrackerProvider? {
        return uiKitBridgeProvider?.getUIDataTrackerProvider()
    }

    fun getAsyncLayoutInflaterFactory(): AsyncLayoutInflaterFactory {
        // A new factory is created on every call when the provider supplies none.
        return uiKitBridgeProvider?.getAsyncLayoutInflaterFactory() ?: AsyncLayoutInflaterFactory()
    }
}
