/*
 * Resolves Android resources against a stored application context and forwards feature flags,
 * logging, tracking, deeplinks and image URL interception to an optional bridge provider.
 * initialize must run first, because it sets the lateinit context; any resource getter called
 * before that throws UninitializedPropertyAccessException. initialize also hands the bridge to
 * SushiLib, stores it and registers the config with AtomicKitConfigHolder. When no bridge is set,
 * most flags return false, logging returns null and does nothing, and URL interception returns the
 * input url. The object also caches one decoded rating bitmap, keyed by screen density.
 */
package com.zomato.ui.atomiclib.init

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import com.google.gson.Gson
import com.zomato.sushilib.init.SushiLib
import com.zomato.ui.atomiclib.R
import com.zomato.ui.atomiclib.data.interfaces.DimensionInterface
import com.zomato.ui.atomiclib.init.providers.AtomicUIKitBridgeProvider
import com.zomato.ui.atomiclib.init.providers.UiDataTrackerProvider

@Suppress("UNUSED")
object AtomicUiKit {

    @JvmStatic
    @Suppress("OverloadedExtension")
    fun getColor(color: Int, context: Context? = null): Int {
        // A caller-supplied context is used when given; otherwise the stored application context
        // is used, which requires initialize to have run.
        return if (context != null) {
            ContextCompat.getColor(context, color)
        } else {
            ContextCompat.getColor(AtomicUiKit.context, color)
        }
    }

    @JvmStatic
    fun getDimensionPixelOffset(dimen: Int): Int {
        return context.resources.getDimensionPixelOffset(dimen)
    }

    @JvmStatic
    fun getDimensionPixelSize(dimen: Int): Int {
        return context.resources.getDimensionPixelSize(dimen)
    }

    @JvmStatic
    fun getDrawable(id: Int): Drawable? {
        return ContextCompat.getDrawable(context, id)
    }

    @JvmStatic
    fun getString(id: Int): String {
        return context.resources.getString(id)
    }

    @JvmStatic
    fun getString(id: Int, vararg formatArgs: Any): String {
        return context.resources.getString(id, *formatArgs)
    }

    @JvmStatic
    fun getString(id: Int, number: Int): String =
        context.resources.getString(id, number)

    fun shouldEnableSquricleOnCards(): Boolean {
        return uiKitBridgeProvider?.shouldEnableSquricleOnCards() ?: false
    }

    fun shouldEnableSquricleOnResCards(): Boolean {
        return uiKitBridgeProvider?.shouldEnableSquricleOnResCards() ?: false
    }

    fun shouldEnableLottieImageViewFixes(): Boolean {
        return uiKitBridgeProvider?.shouldEnableLottieImageViewFixes() ?: false
    }

    @JvmStatic
    fun shouldEnableTrackChangeFix(): Boolean {
        // Unlike the other flags, this one defaults to true when no bridge is set.
        return uiKitBridgeProvider?.shouldEnableTrackChangeFix() ?: true
    }

    @JvmStatic
    fun shouldEnableDecoderFallback(): Boolean {
        // Comparing with true turns both a missing bridge and a false answer into false.
        return uiKitBridgeProvider?.shouldEnableDecoderFallback() == true
    }

    @JvmStatic
    fun shouldDisableShimmerForBelowAndroid8(): Boolean =
        uiKitBridgeProvider?.shouldDisableShimmerForBelowAndroid8() ?: false

    /**
     * The result is whatever the bridge returns, or null when no bridge is set.
     */
    @JvmStatic
    fun log(tag: String, message: String) = uiKitBridgeProvider?.log(tag, message)

    @JvmStatic
    fun log(tag: String) = uiKitBridgeProvider?.log(tag)

    @JvmStatic
    fun logException(e: Throwable) =
        uiKitBridgeProvider?.logException(e)

    @JvmStatic
    fun logMessage(message: String) =
        uiKitBridgeProvider?.logMessage(message)

    lateinit var context: Context
        get

    var uiKitBridgeProvider: AtomicUIKitBridgeProvider? = null
        get

    fun recordCacheUsage(imageUrl: String?, fromCache: Boolean) {
        uiKitBridgeProvider?.recordCacheUsage(imageUrl, fromCache)
    }

    fun initialize(
        applicationContext: Context,
        bridgeProvider: AtomicUIKitBridgeProvider?,
        config: AtomicKitConfig,
        tag: String
    ) {
        context = applicationContext
        SushiLib.initialize(bridgeProvider)
        // A null bridge leaves any previously stored provider in place instead of clearing it,
        // while SushiLib still receives the null.
        bridgeProvider?.let { AtomicUiKit.uiKitBridgeProvider = it }
        AtomicKitConfigHolder.initialize(tag, config)
    }

    /**
     * Only registers the config; context and bridge stay unset, so the resource getters still need
     * initialize.
     */
    fun initializeLib(config: AtomicKitConfig, tag: String) {
        AtomicKitConfigHolder.initialize(tag, config)
    }

    fun getUiDataTrackerProvider(): UiDataTrackerProvider? = uiKitBridgeProvider?.getUIDataTrackerProvider()

    /**
     * The same as getUiDataTrackerProvider(), for callers that read it as a property.
     */
    @get:JvmName("uiDataTracker")
    val uiDataTrackerProvider: UiDataTrackerProvider?
        get() = getUiDataTrackerProvider()

    /**
     * Falls back to the original url, which may itself be null, when there is no bridge or the
     * bridge returns null.
     */
    fun getInterceptedImageUrl(url: String?, imageDimension: DimensionInterface?) =
        uiKitBridgeProvider?.interceptImageUrl(url, imageDimension) ?: url

    fun shouldEnableBasePixelDensityForImageRequest(): Boolean =
        uiKitBridgeProvider?.shouldEnableBasePixelDensityForImageRequest() ?: false

    fun shouldEnableSizeDrivenImageLoading(): Boolean =
        uiKitBridgeProvider?.shouldEnableSizeDrivenImageLoading() ?: false

    val gson: Gson?
        get() = uiKitBridgeProvider?.getGsonInstance()

    fun shouldInflateLayoutAsynchronously(): Boolean =
        uiKitBridgeProvider?.shouldInflateLayoutAsynchronously() ?: false

    fun shouldEnableHashCodeBasedViewTypeInAdapter() =
        uiKitBridgeProvider?.shouldEnableHashCodeBasedViewTypeInAdapter() ?: false

    fun shouldEnableGradientBackgroundDecorationFix() =
        uiKitBridgeProvider?.shouldEnableGradientBackgroundDecorationFix() ?: false

    @JvmStatic
    fun shouldUseStaticTextViewAlternateWidthMethod() =
        uiKitBridgeProvider?.shouldUseStaticTextViewAlternateWidthMethod() ?: false

    fun shouldUseMainLooperInAnimationFinishCallback() =
        uiKitBridgeProvider?.shouldUseMainLooperInAnimationFinishCallback() ?: false

    fun shouldUseSnapHorizontalForCrystalBottomRail() =
        uiKitBridgeProvider?.shouldUseSnapHorizontalForCrystalBottomRail() ?: false

    fun shouldUseCustomExoDataSource() = uiKitBridgeProvider?.shouldUseCustomExoDataSource() ?: false
    fun shouldUseCustomExoCacheDataSource() = uiKitBridgeProvider?.shouldUseCustomExoCacheDataSource() ?: false
    fun triggerDeeplink(context: Context, link: String) { uiKitBridgeProvider?.triggerDeeplink(context, link) }
    fun shouldEnableExtendedScreenFixes() = uiKitBridgeProvider?.shouldEnableExtendedScreenFixes() ?: false
    /**
     * There is no default here, so the result is null without a bridge.
     */
    fun optimiseImageDataSettingForMultiRailFilterPill() = uiKitBridgeProvider?.optimiseImageDataSettingForMultiRailFilterPill()
    fun shouldDisableStackAnimation() = uiKitBridgeProvider?.shouldDisableStackAnimation() == true

    /**
     * Without a bridge, the getter returns a new empty set and the setter's value is dropped;
     * otherwise the setter passes a mutable copy to the bridge.
     */
    var crystalAnimationShownSet: Set<String>
        get() = uiKitBridgeProvider?.getCrystalAnimationShownSet() ?: LinkedHashSet()
        set(animSet) { uiKitBridgeProvider?.setCrystalAnimationShownSet(animSet.toMutableSet()) }

    var currentDensity: Float? = null
        get

    var ratingBitmap: Bitmap? = null
        get

    fun getRatingBitmapDrawable(resources: Resources, density: Float? = 0f) : Bitmap? {
        // Decodes again when nothing is cached, or when a non-zero, non-null density differs from
        // the last one. Example: cached at 2.0, a call with 3.0 re-decodes and stores 3.0, while a
        // later call with 0f or null reuses the bitmap. A first call with the default 0f stores
        // 0f, so a later 2.0 re-decodes.
        if ((ratingBitmap == null) || (density != 0f && density != null && currentDensity != density)) {
            ratingBitmap = null
            ratingBitmap = BitmapFactory.decodeResource(resources, R.drawable.starr)
            currentDensity = density
        }

        return ratingBitmap
    }
}
