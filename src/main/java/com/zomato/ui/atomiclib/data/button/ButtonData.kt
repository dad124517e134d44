/*
 * Holds the server-driven description of a button: its label, colors, icons, alignment, click
 * actions, loader and line limit, which Gson fills from the annotated keys. The layoutConfig and
 * modifiedCharsequence fields have no @Expose or @SerializedName annotation, so they carry no JSON
 * key here. PillButtonData and RoundedButtonData extend this class and add their own keys on top
 * of these.
 */
package com.zomato.ui.atomiclib.data.button

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zomato.ui.atomiclib.data.ColorData
import com.zomato.ui.atomiclib.data.GradientColorData
import com.zomato.ui.atomiclib.data.IconData
import com.zomato.ui.atomiclib.data.action.ActionItemData
import com.zomato.ui.atomiclib.data.config.LayoutConfigData
import com.zomato.ui.atomiclib.data.image.ImageData
import com.zomato.ui.atomiclib.data.text.TextSizeData
import com.zomato.ui.atomiclib.snippets.InteractiveBaseSnippetData
import com.zomato.ui.atomiclib.uitracking.TrackingDataProvider
import com.zomato.ui.atomiclib.utils.rv.data.ProgressBarData
import java.io.Serializable

open class ButtonData : InteractiveBaseSnippetData(), Serializable, TrackingDataProvider {

    @Expose
    @SerializedName("text")
    var text: String? = null

    @Expose
    @SerializedName("subtext")
    var subtext: String? = null

    @Expose
    @SerializedName("type")
    var type: String? = null

    @Expose
    @SerializedName("size")
    var size: String? = null

    @Expose
    @SerializedName("font")
    var font: TextSizeData? = null

    @Expose
    @SerializedName("color")
    var color: ColorData? = null

    @Expose
    @SerializedName("bg_color")
    var bgColor: ColorData? = null

    @Expose
    @SerializedName("border_color")
    var borderColor: ColorData? = null

    @Expose
    @SerializedName("suffix_icon")
    var suffixIcon: IconData? = null

    @Expose
    @SerializedName("prefix_icon")
    var prefixIcon: IconData? = null

    @Expose
    @SerializedName("prefix_image")
    var prefixImage: ImageData? = null

    /**
     * This is an integer flag rather than a Boolean. BUTTON_ACTION_DISABLED below defines 1 as the
     * disabled value, and the field defaults to 0.
     */
    @Expose
    @SerializedName("is_action_disabled")
    var isActionDisabled: Int = 0

    @Expose
    @SerializedName("click_action")
    override var clickAction: ActionItemData? = null

    @Expose
    @SerializedName("underline")
    var underlineData: UnderlineButtonData? = null

    /**
     * This overrides a val from InteractiveBaseSnippetData and has no setter, so only
     * deserialization or a subclass can give it a value.
     */
    @Expose
    @SerializedName("secondary_click_actions")
    override val secondaryClickActions: List<ActionItemData>? = null

    @Expose
    @SerializedName("gradient")
    val gradientColorData: GradientColorData? = null

    @Expose
    @SerializedName("text_gradient")
    val textGradientColorData: GradientColorData? = null

    /**
     * The property initializer applies, so the alignment stays CENTER when "alignment" is missing
     * from the JSON.
     */
    @Expose
    @SerializedName("alignment")
    var buttonAlignment: ButtonAlignment =
        ButtonAlignment.CENTER

    /**
     * This is a nullable Int flag, so a missing key leaves it null rather than 0.
     */
    @Expose
    @SerializedName("is_markdown")
    val isMarkdown: Int? = null

    var layoutConfig: LayoutConfigData? = null

    var modifiedCharsequence: CharSequence? = null

    @Expose
    @SerializedName("loader_data")
    val loaderData: ProgressBarData? = null

    /**
     * It is read from "number_of_lines", and null means the JSON gives no line limit.
     */
    @Expose
    @SerializedName("number_of_lines")
    var maxLines: Int? = null

    companion object {
        const val BUTTON_ACTION_DISABLED = 1
    }
}
