/*
 * A Gson model of one text as the server sends it. Only fields marked @Expose are read, each from
 * the snake_case key in its SerializedName. Every field is a nullable var defaulting to null, so a
 * missing key leaves null and each reader needs its own fallback; client code may also change any
 * field after parsing. The "accessibility_text" key fills contentDescription, which is how the
 * class meets ContentDescriptionProvider. The markDownVersion getter only reads markdownVersion
 * back, so the two can never differ.
 */
package com.zomato.ui.atomiclib.data.text

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zomato.ui.atomiclib.data.ColorData
import com.zomato.ui.atomiclib.data.GradientColorData
import com.zomato.ui.atomiclib.data.IconData
import com.zomato.ui.atomiclib.data.action.ActionItemData
import com.zomato.ui.atomiclib.data.image.ContainerAnimationData
import com.zomato.ui.atomiclib.data.image.ImageData
import com.zomato.ui.atomiclib.snippets.AccessibilityVoiceOverData
import com.zomato.ui.atomiclib.utils.ContentDescriptionProvider
import java.io.Serializable

/**
 * A text as the server sends it: the string with its colour, font, icons and markdown flags.
 * isMarkdown is 1 when text carries markup; markdownVersion picks the parser.
 */
open class TextData(
    @Expose @SerializedName("text") var text: String? = null,
    @Expose @SerializedName("color") var color: ColorData? = null,
    @Expose @SerializedName("font") var font: TextSizeData? = null,
    @Expose @SerializedName("prefix_icon") var prefixIcon: IconData? = null,
    @Expose @SerializedName("suffix_icon") var suffixIcon: IconData? = null,
    @Expose @SerializedName("prefix_image") var prefixImage: ImageData? = null,
    @Expose @SerializedName("suffix_image") var suffixImage: ImageData? = null,
    @Expose @SerializedName("alignment") var alignment: String? = null,
    @Expose @SerializedName("max_lines") var maxLines: Int? = null,
    @Expose @SerializedName("bg_color") var bgColor: ColorData? = null,
    @Expose @SerializedName("border_color") var borderColor: ColorData? = null,
    @Expose @SerializedName("prefix_text") var prefixText: String? = null,
    @Expose @SerializedName("suffix_text") var suffixText: String? = null,
    @Expose @SerializedName("is_markdown") var isMarkdown: Int? = null,
    @Expose @SerializedName("markdown_version") var markdownVersion: Int? = null,
    @Expose @SerializedName("min_lines") var minLines: Int? = null,
    @Expose @SerializedName("overflow") var overflow: Int? = null,
    @Expose @SerializedName("letter_spacing") var letterSpacing: Float? = null,
    @Expose @SerializedName("line_spacing_multiplier") var lineSpacingMultiplier: Float? = null,
    @Expose @SerializedName("is_clickable") var isClickable: Boolean? = null,
    @Expose @SerializedName("link_color") var linkColor: ColorData? = null,
    @Expose @SerializedName("max_truncation_line_limit") var maxTruncationLineLimit: Int? = null,
    @Expose @SerializedName("gradient") var gradientColorData: GradientColorData? = null,
    @Expose @SerializedName("container_animations") var containerAnimation: List<ContainerAnimationData>? = null,
    @Expose @SerializedName("click_action") var clickAction: ActionItemData? = null,
    @Expose @SerializedName("accessibility_text") override var contentDescription: AccessibilityVoiceOverData? = null,
    @Expose @SerializedName("type") var type: String? = null,
    @Expose @SerializedName("text_alignment") var textAlignment: String? = null,
    @Expose @SerializedName("id") var id: String? = null,
    @Expose @SerializedName("suffix_button") var suffixButton: com.zomato.ui.atomiclib.data.button.ButtonData? = null,
) : Serializable, ContentDescriptionProvider {

    /**
     * markdownVersion, as some callers spell it.
     */
    val markDownVersion: Int?
        get() = markdownVersion

    /**
     * Where a text, or something beside it such as a progress icon, stands.
     */
    @Suppress("EnumEntryName")
    enum class ALIGNMENT {
        /**
         * The constants are lowercase, so each one's name is "left", "center" or "right" exactly
         * as written.
         */
        left,
        center,
        right,
    }
}
