/*
 * Describes one image as Gson parses it from JSON: its source (url, encoded data under
 * "encoded_data" or the alternate "data" key, cache key), size, colors, border, filter,
 * animations, overlays, click and loading-state actions, accessibility text and theme variants.
 * Its interfaces let the same object serve click, placeholder, tooltip, content-description and
 * theme lookups. themedImageData returns the themed ImageData from the theme config when it has a
 * non-blank url or animation url, and otherwise this object. For example, a themed entry with url
 * "" and no animation falls back to the base image.
 */
package com.zomato.ui.atomiclib.data.image

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zomato.ui.atomiclib.data.ColorData
import com.zomato.ui.atomiclib.data.GradientColorData
import com.zomato.ui.atomiclib.data.IconData
import com.zomato.ui.atomiclib.data.ThemedConfigData
import com.zomato.ui.atomiclib.data.action.ActionItemData
import com.zomato.ui.atomiclib.data.interfaces.BaseInterface
import com.zomato.ui.atomiclib.data.interfaces.DimensionInterface
import com.zomato.ui.atomiclib.data.interfaces.IClickActionHandler
import com.zomato.ui.atomiclib.data.interfaces.PlaceHolderInterface
import com.zomato.ui.atomiclib.data.interfaces.ThemedDataProvider
import com.zomato.ui.atomiclib.data.text.TextData
import com.zomato.ui.atomiclib.data.tooltip.ToolTipProvider
import com.zomato.ui.atomiclib.data.tooltip.ZTooltipDataContainer
import com.zomato.ui.atomiclib.snippets.AccessibilityVoiceOverData
import com.zomato.ui.atomiclib.uitracking.BaseTrackingData
import com.zomato.ui.atomiclib.utils.ContentDescriptionProvider
import java.io.Serializable

/**
 * Only url is required and every other property is nullable. The var ones (size, aspect ratio,
 * animation, filter, expansion flags, cache key, encoded data, accessibility info) can be changed
 * after parsing.
 */
open class ImageData(
    @Expose @SerializedName("url") var url: String,
    @Expose @SerializedName("bg_color") val bgColor: ColorData? = null,
    @Expose @SerializedName("aspect_ratio") var aspectRatio: Float? = null,
    @Expose @SerializedName("height") var height: Int? = null,
    @Expose @SerializedName("width") var width: Int? = null,
    @Expose @SerializedName("bg_color_hex") val backgroundColorHex: String? = null,
    @Expose @SerializedName("animation") var animationData: AnimationData? = null,
    @Expose @SerializedName("type") val type: ImageType? = null,
    @Expose @SerializedName("click_action") override val clickAction: ActionItemData? = null,
    @Expose @SerializedName("accessibility_text") override val contentDescription: AccessibilityVoiceOverData? = null,
    @Expose @SerializedName("border") val border: Border? = null,
    @Expose @SerializedName("overlay_icon") val overlayIcon: IconData? = null,
    @Expose @SerializedName("overlay_text_data") val overlayText: TextData? = null,
    @Expose @SerializedName("placeholder_color") override val placeHolderColor: ColorData? = null,
    @Expose @SerializedName("should_expand") var shouldExpand: Boolean? = false,
    @Expose @SerializedName("is_expanded") var isExpanded: Boolean? = false,
    @Expose @SerializedName("leading_offset") val imageLeadingOffset: Int? = null,
    @Expose @SerializedName("filter") var imageFilter: ImageFilter? = null,
    @Expose @SerializedName("scale_mode") val scaleType: ScaleType? = null,
    @Expose @SerializedName("overlay_animation") val overlayAnimation: AnimationData? = null,
    @Expose @SerializedName("container_animations") val containerAnimation: List<ContainerAnimationData>? = null,
    @Expose @SerializedName("cache_key") var cacheKey: String? = null,
    @Expose @SerializedName(value = "encoded_data", alternate = ["data"]) var encodedData: String? = null,
    @Expose @SerializedName("transparency") val transparency: Float? = null,
    @Expose @SerializedName("scale_factor") val scaleFactor: Float? = null,
    @Expose @SerializedName("cross_fade_config") val crossFadeConfig: CrossFadeConfig? = null,
    @Expose @SerializedName("loading_state_actions") val loadingStateActions: ImageLoadingStateActions? = null,
    @Expose @SerializedName("theme_config") override val themedConfig: List<ThemedConfigData>? = null,
    @Expose @SerializedName("corner_radius") val cornerRadius: Float? = null,
    @Expose @SerializedName("accessibility_info")
    var contentDescriptionProvider: AccessibilityVoiceOverData? = null
) : BaseTrackingData(), BaseInterface,
    Serializable, ContentDescriptionProvider, IClickActionHandler, PlaceHolderInterface, ToolTipProvider,
    ThemedDataProvider {

    // Builds an image from just a url, with bgColor null and every other property at its default.
    constructor(text: String) : this(text, null)

    // Carries no JSON annotations, unlike the fields around it, so its value comes from code that
    // assigns it.
    var imageDimensionInterface: DimensionInterface? = null

    // Declared in the body rather than the constructor, so only the JSON parser, writing the field
    // by reflection, or this class can fill it. The private setter stops other code from replacing
    // it.
    @Expose
    @SerializedName("gradient")
    var gradient: GradientColorData? = null
        private set

    // A val initialised to null, so it gets a value only when the JSON parser writes the field. It
    // satisfies ToolTipProvider.
    @Expose
    @SerializedName("tooltip")
    override val toolTipDataContainer: ZTooltipDataContainer? = null

    // Like gradient, it can be read anywhere but is assigned only here or by the parser. It pairs
    // with imageLeadingOffset from the constructor.
    @Expose
    @SerializedName("trailing_offset")
    var imageTrailingOffset: Int? = null
        private set

    // Holds horizontal and vertical ratios, either of which may be null, under the same
    // private-setter rule.
    @Expose
    @SerializedName("offset_ratio")
    var imageOffsetRatio: ImageOffsetRatio? = null
        private set

    // Uses the themed image only if it has an image url or an animation url
    val themedImageData: ImageData get() = (getThemedDataFromConfig()?.themedData as? ImageData)
        ?.takeIf { it.url.isNotBlank() || !it.animationData?.url.isNullOrBlank() }
        ?: this
}
