/*
 * Paging indicator settings parsed by Gson from JSON: selected and unselected colors, indicator
 * style and alignment, visibility, count text, a visible-count limit and an optional background,
 * border and padding box. Every property is nullable and defaults to null, so a missing JSON key
 * leaves it null. Style and alignment arrive as strings that are matched against the companion
 * constants. The two extension functions at the end turn those strings into Int codes, with
 * alignment becoming an OverflowPagerIndicatorAlignment value.
 */
package com.zomato.ui.atomiclib.utils.rv.data

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zomato.ui.atomiclib.data.ColorData
import com.zomato.ui.atomiclib.data.image.Border
import com.zomato.ui.atomiclib.snippets.ItemSpacing
import java.io.Serializable

/**
 * The unselected color is read from either un_selected_color or unselected_color.
 * maxIndicatorVisibleCount is the only var, so it alone can be changed after parsing.
 */
class PagingConfig(
    @Expose @SerializedName("selected_color")
    val selectedColor: ColorData? = null,
    @Expose @SerializedName("border_color")
    val selectedStateBorderColor: ColorData? = null,
    @Expose @SerializedName(value = "un_selected_color", alternate = ["unselected_color"])
    val unSelectedColor: ColorData? = null,
    @Expose @SerializedName("indicator_type")
    val indicatorType: String? = null,
    @Expose @SerializedName("indicator_alignment")
    val indicatorAlignment: String? = null,
    @Expose @SerializedName("should_hide_indicator")
    val shouldHideIndicator: Boolean? = null,
    @Expose @SerializedName("show_count_text")
    val showCountText: Boolean? = null,
    @Expose @SerializedName("indicator_text_color")
    val indicatorTextColor: ColorData? = null,
    @Expose @SerializedName("max_indicator_visible_count")
    var maxIndicatorVisibleCount: Int? = null,
    @Expose @SerializedName("indicator_ui_config")
    val indicatorUiConfig: IndicatorUiConfig? = null
) : Serializable {
    /**
     * Optional styling for the box around the indicator; it is Serializable, so it travels with
     * the parent config.
     */
    data class IndicatorUiConfig(
        @Expose @SerializedName("bg_color")
        val bgColor: ColorData? = null,
        @Expose @SerializedName("border")
        val border: Border? = null,
        @Expose @SerializedName("padding")
        val padding: ItemSpacing? = null
    ) : Serializable

    /**
     * Wire values for indicator_type and indicator_alignment. Matching in the extension functions
     * is exact and case-sensitive, so "Top" falls through to the default.
     */
    companion object {
        const val INDICATOR_TYPE_DOTS: String = "dots"
        const val INDICATOR_TYPE_SCROLLABLE_BAR: String = "scrollable_bar"
        const val INDICATOR_TYPE_DASH: String = "dash"
        const val INDICATOR_TYPE_DASH_LONG: String = "dash_long"
        const val INDICATOR_TYPE_ANIMATED_DASH: String = "animated_dash"
        const val INDICATOR_ALIGNMENT_TOP: String = "top"
        const val INDICATOR_ALIGNMENT_BOTTOM: String = "bottom"
        const val INDICATOR_ALIGNMENT_CENTER: String = "center"
    }
}

// Unknown or missing alignments fall back to bottom.
fun PagingConfig.getIndicatorAlignment(): Int = when (indicatorAlignment) {
    // Example: "center" yields 2, while null or "middle" yields 1.
    PagingConfig.INDICATOR_ALIGNMENT_TOP -> OverflowPagerIndicatorAlignment.INDICATOR_ALIGNMENT_TOP
    PagingConfig.INDICATOR_ALIGNMENT_CENTER -> OverflowPagerIndicatorAlignment.INDICATOR_ALIGNMENT_CENTER
    else -> OverflowPagerIndicatorAlignment.INDICATOR_ALIGNMENT_BOTTOM
}

// Numeric indicator type code; dots and unknown or missing types map to 0.
fun PagingConfig.getIndicatorType(): Int = when (indicatorType) {
    // Example: "scrollable_bar" yields 3 and "animated_dash" yields 4.
    PagingConfig.INDICATOR_TYPE_DASH -> 1
    PagingConfig.INDICATOR_TYPE_DASH_LONG -> 2
    PagingConfig.INDICATOR_TYPE_SCROLLABLE_BAR -> 3
    PagingConfig.INDICATOR_TYPE_ANIMATED_DASH -> 4
    else -> 0
}
