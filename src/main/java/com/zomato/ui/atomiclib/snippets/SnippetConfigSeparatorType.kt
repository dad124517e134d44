/*
 * Models a list separator for a snippet: a type string picked from the companion's constants, plus
 * optional color, triangle, title, gradient, border, background and animation settings. Gson fills
 * the annotated fields from JSON keys, while SnippetSeparatorDataDeserializer constructs it
 * directly with only the type and spacing config. The implemented interfaces expose spacing,
 * background, border, identity, offset and animation values to list code that works on
 * UniversalRvData items.
 */
package com.zomato.ui.atomiclib.snippets

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zomato.ui.atomiclib.data.ColorData
import com.zomato.ui.atomiclib.data.GradientColorData
import com.zomato.ui.atomiclib.data.IdentificationData
import com.zomato.ui.atomiclib.data.IdentityProvider
import com.zomato.ui.atomiclib.data.image.Border
import com.zomato.ui.atomiclib.data.interfaces.AnimationConfig
import com.zomato.ui.atomiclib.data.interfaces.BackgroundColorProvider
import com.zomato.ui.atomiclib.data.interfaces.DynamicSnippetAnimationInterface
import com.zomato.ui.atomiclib.data.interfaces.IdentifierInterface
import com.zomato.ui.atomiclib.data.text.TextData
import com.zomato.ui.atomiclib.utils.SnippetSpacingConfigData
import com.zomato.ui.atomiclib.utils.rv.data.SpacingConfiguration
import com.zomato.ui.atomiclib.utils.rv.data.SpacingConfigurationHolder
import com.zomato.ui.atomiclib.utils.rv.data.UniversalRvData
import com.zomato.ui.atomiclib.utils.rv.interfaces.AddOffsetInterface
import com.zomato.ui.atomiclib.utils.rv.interfaces.BorderProvider

class SnippetConfigSeparatorType(
    @Expose
    @SerializedName(TYPE)
    val type: String? = null,
    override var spacingConfiguration: SpacingConfiguration? = null,
    @Expose
    @SerializedName("spacing_config_data")
    val spacingConfigData: SnippetSpacingConfigData? = null,
    @Expose
    @SerializedName("color")
    var colorData: ColorData? = null,
    @Expose
    @SerializedName(TRIANGLE)
    var triangleData: TriangleData? = null,
    @Expose
    @SerializedName("bg_color")
    override var bgColor: ColorData? = null,
    @Expose
    @SerializedName("title")
    var title: TextData? = null,
    @Expose
    @SerializedName("gradient")
    var gradient: GradientColorData? = null,
    override var identificationData: IdentificationData? = null,
    @Expose
    @SerializedName("id")
    override var id: String? = null,
    @Expose
    @SerializedName("border_data")
    override var border: Border? = null,
    var data: Any? = null,
    override var shouldAddOffset: Boolean? = null,
    var shouldRemoveOffset: Boolean? = null,
    @Expose
    @SerializedName("should_animate")
    override var shouldAnimate: Boolean? = null,
    @Expose
    @SerializedName("animation_config")
    override var animationConfig: AnimationConfig? = null
) : UniversalRvData,
    SpacingConfigurationHolder,
    BackgroundColorProvider,
    IdentityProvider,
    BorderProvider,
    IdentifierInterface,
    AddOffsetInterface,
    DynamicSnippetAnimationInterface {
    companion object {
        /**
         * Serves both as the JSON key that holds the separator type and as the key the
         * deserializer reads first.
         */
        const val TYPE = "type"
        const val LINE = "line"
        const val LINE_2 = "line_2"
        const val LINE_3 = "line_3"
        const val LINE_4 = "line_4"
        const val WAVY = "wavy"
        const val DASHED = "dashed"
        const val DASHED_MEDIUM = "dashed_medium"
        const val THICK = "thick"
        const val THICK_V2_16 = "thick_v2_16"
        const val THICK_WIH_TOP_BOTTOM_PADDING = "thick_wih_top_bottom_padding"
        const val LINE_END_TO_END = "line_end_to_end"
        const val LINE_END_TO_END_MEDIUM = "line_end_to_end_medium"
        const val LINE_MEDIUM = "line_medium"
        const val ZIG_ZAG = "zig_zag"
        const val TYPE_TRIANGLE = "type_triangle"
        /**
         * Used as a type value, as the JSON key for triangleData, and as the one type the
         * deserializer maps to a TriangleData payload.
         */
        const val TRIANGLE = "triangle"

        /**
         * Shortcuts for the two plain line styles; every other property stays null.
         */
        fun getLine() = SnippetConfigSeparatorType(type = LINE)
        fun getLineEndToEnd() = SnippetConfigSeparatorType(type = LINE_END_TO_END)
    }
}
