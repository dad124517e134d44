/*
 * Holds the parsed content of a header snippet: a title, a subtitle read from the subtitle1 key,
 * left and right images, click actions, separator and background colours or gradients, a border
 * colour and animation settings. Gson fills the annotated fields from their JSON keys. The class
 * implements many shared interfaces, so list, background, border, spacing and animation code can
 * read these values through those interfaces. Many fields are var and can be reassigned after
 * parsing, while title, subtitle and the click actions stay fixed.
 */
package com.zomato.ui.lib.utils.rv.data

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zomato.ui.atomiclib.data.ColorData
import com.zomato.ui.atomiclib.data.GradientColorData
import com.zomato.ui.atomiclib.data.action.ActionItemData
import com.zomato.ui.atomiclib.data.config.LayoutConfigData
import com.zomato.ui.atomiclib.data.config.SpacingConfigData
import com.zomato.ui.atomiclib.data.image.ImageData
import com.zomato.ui.atomiclib.data.interfaces.AnimationConfig
import com.zomato.ui.atomiclib.data.interfaces.BackgroundColorProvider
import com.zomato.ui.atomiclib.data.interfaces.DynamicSnippetAnimationInterface
import com.zomato.ui.atomiclib.data.interfaces.HeaderTitleSubtitleInterface
import com.zomato.ui.atomiclib.data.interfaces.IdentifierInterface
import com.zomato.ui.atomiclib.data.interfaces.MetadataHeaderInterface
import com.zomato.ui.atomiclib.data.interfaces.SnippetDimension
import com.zomato.ui.atomiclib.data.interfaces.SpacingConfigInterface
import com.zomato.ui.atomiclib.data.text.TextData
import com.zomato.ui.atomiclib.snippets.InteractiveBaseSnippetData
import com.zomato.ui.atomiclib.utils.rv.data.UniversalRvData
import com.zomato.ui.atomiclib.utils.rv.helper.CollectionItem
import com.zomato.ui.lib.data.GradientBackgroundProvider
import com.zomato.ui.lib.organisms.snippets.helper.BorderColorProvider

/**
 * As a data class, its equals, hashCode and copy use every constructor property, including the var
 * ones. Reassigning bgColor, id or height after the object is placed in a hashed collection
 * therefore changes its hash and equality. layoutConfigData, snippetBgColor, noOfItemsPerScreen,
 * height and spacingConfigData carry no Gson annotations. height is the only non-nullable field
 * and defaults to Int.MIN_VALUE rather than null.
 */
data class SnippetHeaderType4DataV2(

    @SerializedName("title")
    @Expose
    override val title: TextData? = null,

    @SerializedName("should_show_separator")
    @Expose
    val shouldShowSeparator: Boolean? = null,

    @SerializedName("bg_color")
    @Expose
    override var bgColor: ColorData? = null,

    @SerializedName("subtitle1")
    @Expose
    override val subtitle: TextData? = null,

    @SerializedName("id")
    @Expose
    override var id: String? = null,

    @SerializedName("click_action")
    @Expose
    override val clickAction: ActionItemData? = null,

    @SerializedName("secondary_click_actions")
    @Expose
    override val secondaryClickActions: List<ActionItemData>? = null,

    var layoutConfigData: LayoutConfigData? = null,

    @SerializedName("separator_color")
    @Expose
    var separatorColor: ColorData? = null,

    @SerializedName("separator_gradient")
    @Expose
    var separatorGradient: GradientColorData? = null,

    @SerializedName("bg_gradient")
    @Expose
    override var gradientColorData: GradientColorData? = null,

    @SerializedName("border_color")
    @Expose
    override var borderColor: ColorData? = null,

    @SerializedName("should_hide_left_separator")
    @Expose
    val shouldHideLeftSeparator: Boolean? = null,

    @SerializedName("should_hide_right_separator")
    @Expose
    val shouldHideRightSeparator: Boolean? = null,

    @SerializedName("right_image")
    @Expose
    val rightImage: ImageData? = null,

    @SerializedName("left_image")
    @Expose
    val leftImage: ImageData? = null,

    var snippetBgColor: ColorData? = null,

    override var noOfItemsPerScreen: Float? = null,

    override var height: Int = Int.MIN_VALUE,

    @SerializedName("should_animate")
    @Expose
    override var shouldAnimate: Boolean? = null,

    override var spacingConfigData: SpacingConfigData? = null,

    @SerializedName("animation_config")
    @Expose
    override var animationConfig: AnimationConfig? = null,

) : InteractiveBaseSnippetData(), UniversalRvData, IdentifierInterface, CollectionItem, BackgroundColorProvider,
    GradientBackgroundProvider, SnippetDimension, BorderColorProvider, HeaderTitleSubtitleInterface,
    MetadataHeaderInterface, SpacingConfigInterface, DynamicSnippetAnimationInterface {
    // Because it is declared in the body, it is left out of equals, hashCode, toString and copy,
    // so a copy starts with null here. It is typed Any?, so readers must cast it.
    override var metaHeaderdata: Any? = null
}
