/*
 * Gathers the host-app hooks the UI library calls into one interface by extending the action,
 * Gson, color-token and Sushi bridge providers. Implementers must supply the tracker, image URL
 * interception, the logging calls, deeplink handling and the default shimmer phrase array
 * resource. The remaining members have bodies, mostly feature flags returning fixed values or
 * empty callbacks, so a host overrides only what it needs.
 */
package com.zomato.ui.atomiclib.init.providers

import android.content.Context
import com.zomato.sushilib.init.providers.SushiLibBridgeProvider
import com.zomato.ui.atomiclib.R
import com.zomato.ui.atomiclib.data.ColorData
import com.zomato.ui.atomiclib.data.config.LoaderData
import com.zomato.ui.atomiclib.data.interfaces.DimensionInterface
import com.zomato.ui.atomiclib.data.text.TextData

interface AtomicUIKitBridgeProvider : 
    ActionDataProvider, 
    GsonInstanceProvider, 
    ColorTokenProvider, 
    SushiLibBridgeProvider {

    /**
     * Has no default and returns a non-null type, so every implementer must hand back a tracker.
     */
    fun getUIDataTrackerProvider(): UiDataTrackerProvider

    /**
     * Both the URL and the result are nullable, so callers must handle a null URL coming back.
     */
    fun interceptImageUrl(url: String?, dimensionInterface: DimensionInterface?): String?

    fun isEdgeToEdgeEnabled(): Boolean = true
    
    // Logging and Utils
    fun log(tag: String?, message: String?)
    fun logException(e: Throwable?)
    fun log(message: String?)
    fun logMessage(message: String?)
    
    fun triggerDeeplink(context: Context?, link: String?)

    // --- Default Implementations for Optional Bridge Methods ---

    fun getBELoaderShimmerPhrases(id: String?): List<LoaderData>? = null
    
    /**
     * The default builds a new empty set on each call, and the setter ignores its argument. Unless
     * both are overridden together, nothing is remembered between calls.
     */
    fun getCrystalAnimationShownSet(): MutableSet<String> = mutableSetOf()
    
    fun setCrystalAnimationShownSet(animSet: MutableSet<String>) {}

    fun recordCacheUsage(imageUrl: String?, fromCache: Boolean) {}

    fun localDataToDisplayId(): String? = null

    /**
     * Unlike getBELoaderShimmerPhrases, which defaults to null, this has no body, so each
     * implementer must return an array resource id.
     */
    fun getDefaultShimmerPhrasesArrayResource(): Int

    fun isDynamicLoaderMessagesEnabled(): Boolean = false
    
    fun shouldUseCustomExoDataSource(): Boolean = false
    
    fun shouldEnableBasePixelDensityForImageRequest(): Boolean = false
    
    /**
     * Typed Boolean?, like shouldDisableStackAnimation and the squircle and multi-rail flags, so
     * callers must decide how to treat null. This one defaults to true.
     */
    fun shouldEnableDecoderFallback(): Boolean? = true
    
    fun shouldUseCustomExoCacheDataSource(): Boolean = false
    
    fun onVideoSizeFetched(url: String, size: Long) {}
    
    fun onCacheEvicted(cacheKey: String, cacheSpace: Long) {}
    
    fun onVideoRendered(isNetwork: Boolean, videoUrl: String, cacheSpace: Long) {}
    
    fun shouldEnableHashCodeBasedViewTypeInAdapter(): Boolean = false
    
    fun shouldDisableShimmerForBelowAndroid8(): Boolean = false
    
    fun shouldUseStaticTextViewAlternateWidthMethod(): Boolean = false
    
    fun shouldDisableStackAnimation(): Boolean? = true
    
    fun shouldUseSnapHorizontalForCrystalBottomRail(): Boolean = false
    
    fun shouldUseMainLooperInAnimationFinishCallback(): Boolean = false
    
    fun optimiseImageDataSettingForMultiRailFilterPill(): Boolean? = false
    
    fun shouldEnableSquricleOnCards(): Boolean? = false
    
    fun shouldEnableSquricleOnResCards(): Boolean? = false
    
    fun shouldInflateLayoutAsynchronously(): Boolean = false
    
    fun shouldEnableKeyboardActionDoneLogicOnSnippet(): Boolean = false
    
    fun shouldEnableTrackChangeFix(): Boolean = true
    
    fun shouldEnableExtendedScreenFixes(): Boolean = false
    
    fun shouldEnableAccessibilityRemoteCheck(): Boolean = false
    
    fun shouldEnableGradientBackgroundDecorationFix(): Boolean = false
    
    /**
     * One of the few flags that default to true, along with isEdgeToEdgeEnabled,
     * shouldEnableTrackChangeFix and shouldEnableSizeDrivenImageLoading. A host must override it
     * to switch it off.
     */
    fun shouldEnableLottieImageViewFixes(): Boolean = true
    
    fun shouldEnableImageRequestOptimizationWithLayoutParams(): Boolean = false
    
    fun shouldEnableSizeDrivenImageLoading(): Boolean = true

    fun shouldEnableActionDataCopyV2Logic(): Boolean = false
    
    /**
     * Both client hooks return a nullable Int and default to null, so a host overrides them only
     * when it resolves the value itself.
     */
    fun getResolvedTextViewTypeFromClient(textData: TextData?): Int? = null

    fun getResolvedColorFromClient(context: Context, colorData: ColorData?): Int? = null
    
    /**
     * Maps numeric weights in steps of 100 to font resources. For example, 700 gives semibold and
     * 800 gives bold. Both 400 and 500 give regular, and any other value, such as 450 or 900, also
     * falls back to regular.
     */
    fun getDefaultFontForWeight(textFontWeight: Int): Int {
        return when (textFontWeight) {
            100 -> R.font.okra_thin
            200 -> R.font.okra_extralight
            300 -> R.font.okra_light
            400 -> R.font.okra_regular
            500 -> R.font.okra_regular
            600 -> R.font.okra_medium
            700 -> R.font.okra_semibold
            800 -> R.font.okra_bold
            else -> R.font.okra_regular
        }
    }

}
