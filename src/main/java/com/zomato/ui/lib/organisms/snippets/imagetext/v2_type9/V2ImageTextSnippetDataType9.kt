/*
 * Holds the data for one image-and-text snippet, built from JSON through the @SerializedName keys:
 * title, image, subtitles, button, checkbox, tags, colours, background image or gradient, corner
 * radius and spacing values. Properties with no JSON key (bgColor, layoutConfig, spanLayoutConfig,
 * showLoader, snippetCornerRadiusData, spacingConfigData) are declared var, so other code can set
 * them after parsing. The implemented interfaces let list and layout helpers read the image,
 * overlay, gradient, spacing, corner radius and span values without knowing this class. Click
 * handling goes through V2ImageTextSnippetType9Interaction, which receives this object.
 */
package com.zomato.ui.lib.organisms.snippets.imagetext.v2_type9

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zomato.ui.atomiclib.data.ColorData
import com.zomato.ui.atomiclib.data.GradientColorData
import com.zomato.ui.atomiclib.data.TagData
import com.zomato.ui.atomiclib.data.button.ButtonData
import com.zomato.ui.atomiclib.data.config.LayoutConfigData
import com.zomato.ui.atomiclib.data.config.SpacingConfigData
import com.zomato.ui.atomiclib.data.image.ImageData
import com.zomato.ui.atomiclib.data.interfaces.ImageDTInterface
import com.zomato.ui.atomiclib.data.interfaces.SnippetCornerRadiusData
import com.zomato.ui.atomiclib.data.interfaces.SnippetCornerRadiusInterface
import com.zomato.ui.atomiclib.data.interfaces.SpacingConfigInterface
import com.zomato.ui.atomiclib.data.text.TextData
import com.zomato.ui.atomiclib.snippets.BaseSnippetData
import com.zomato.ui.atomiclib.snippets.GenericCollectionItem
import com.zomato.ui.atomiclib.utils.rv.data.UniversalRvData
import com.zomato.ui.atomiclib.utils.rv.helper.SpanLayoutConfig
import com.zomato.ui.lib.data.GradientBackgroundProvider
import com.zomato.ui.lib.data.form.FormFieldCheckBoxData
import com.zomato.ui.lib.data.interfaces.OverlayImageInterface
import java.util.UUID

/**
 * Several properties override interface members, so each one's JSON key differs from its Kotlin
 * name (for example "title" becomes titleData). The top-level snippetBgColor ("bg_color") and the
 * unannotated bgColor are separate values, and the one does not fill the other. The spacing fields
 * are plain Ints, and this class sets no unit for them.
 */
data class V2ImageTextSnippetDataType9(
    @SerializedName("title")
    @Expose
    override val titleData: TextData? = null,

    @SerializedName("image")
    @Expose
    override val imageData: ImageData? = null,

    @SerializedName("subtitle1")
    @Expose
    override val subtitleData: TextData? = null,

    @SerializedName("subtitle2")
    @Expose
    val subtitle2Data: TextData? = null,

    @SerializedName("button")
    @Expose
    val bottomButton: ButtonData? = null,

    @SerializedName("checkbox")
    @Expose
    val checkBoxData: FormFieldCheckBoxData? = null,

    @SerializedName("bg_color")
    @Expose
    var snippetBgColor: ColorData? = null,

    @SerializedName("border_color")
    @Expose
    val borderColor: ColorData? = null,

    @SerializedName("bg_image")
    @Expose
    val bgImageData: ImageData? = null,

    @SerializedName("bottom_tag")
    @Expose
    val bottomTagData: TagData? = null,

    @SerializedName("image_tag")
    @Expose
    val imageTagData: TagData? = null,

    @SerializedName("overlay_image")
    @Expose
    override val overlayImageData: ImageData? = null,

    @SerializedName("center_tag")
    @Expose
    val centerTagData: TagData? = null,

    override var bgColor: ColorData? = null,

    var layoutConfig: LayoutConfigData? = null,

    override var spanLayoutConfig: SpanLayoutConfig? = null,

    var showLoader: Boolean = false,

    @SerializedName("bg_gradient")
    @Expose
    override var gradientColorData: GradientColorData? = null,

    @SerializedName("corner_radius")
    @Expose
    val cornerRadius: Float? = null,

    // layout sizes
    @SerializedName("title_top_spacing")
    @Expose
    val titleTopSpacing: Int? = null,

    @SerializedName("image_top_spacing")
    @Expose
    val imageTopSpacing: Int? = null,

    @SerializedName("bottom_spacing")
    @Expose
    val bottomSpacing: Int? = null,

    override var snippetCornerRadiusData: SnippetCornerRadiusData? = null,
    override var spacingConfigData: SpacingConfigData?=null
): BaseSnippetData(),
    ImageDTInterface, UniversalRvData,
    GenericCollectionItem,
    OverlayImageInterface, GradientBackgroundProvider,
    SpacingConfigInterface,
    SnippetCornerRadiusInterface {
    // Each instance gets a new random UUID string when it is built. It is declared in the body,
    // not the constructor, so data-class equals, hashCode and toString ignore it. A copy() runs
    // the initializer again and gets a new id.
    val snippetUniqueId = UUID.randomUUID().toString()
    // Names GenericCollectionItem in super<> so that its span calculation is the one used, and not
    // that of any other supertype.
    override fun getItemSpan(spanCount: Int): Int {
        return super<GenericCollectionItem>.getItemSpan(spanCount)
    }

}
