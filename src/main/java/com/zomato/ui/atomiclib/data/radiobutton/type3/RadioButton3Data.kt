/*
 * Describes the third radio-button variant as it comes from the server. Gson fills the constructor
 * properties from the JSON keys named in their annotations. ZRadioButton3Data.create later turns
 * one instance into the UI model, restyling the text fields and reading isDefaultSelected,
 * topRadius, bottomRadius and shouldUseDecoration. Most fields override members of the listed
 * interfaces, so shared list and click-handling code can read them without knowing this type.
 */
package com.zomato.ui.atomiclib.data.radiobutton.type3

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zomato.ui.atomiclib.data.ColorData
import com.zomato.ui.atomiclib.data.TagData
import com.zomato.ui.atomiclib.data.action.ActionItemData
import com.zomato.ui.atomiclib.data.button.ButtonData
import com.zomato.ui.atomiclib.data.image.ImageData
import com.zomato.ui.atomiclib.data.interfaces.BackgroundColorProvider
import com.zomato.ui.atomiclib.data.interfaces.DefaultSelectableInterface
import com.zomato.ui.atomiclib.data.interfaces.DescriptiveTitleInterface
import com.zomato.ui.atomiclib.data.interfaces.IdentifierInterface
import com.zomato.ui.atomiclib.data.interfaces.ImageInterface
import com.zomato.ui.atomiclib.data.interfaces.PayloadProvider
import com.zomato.ui.atomiclib.data.interfaces.PostBodyInterface
import com.zomato.ui.atomiclib.data.interfaces.TagInterface
import com.zomato.ui.atomiclib.data.text.TextData
import com.zomato.ui.atomiclib.snippets.InteractiveBaseSnippetData
import com.zomato.ui.atomiclib.utils.rv.data.UniversalRvData
import com.zomato.ui.atomiclib.utils.rv.helper.CollectionItem

/**
 * Every constructor parameter has a default, so Kotlin also emits a no-argument constructor and
 * absent keys stay null. Because this is a data class, equals, hashCode and copy use only these
 * constructor properties. State not declared here, such as the radii and decoration flag read by
 * ZRadioButton3Data.create, is ignored by equality and is not carried over by copy.
 */
data class RadioButton3Data(
    @SerializedName("id")
    @Expose
    override val id: String? = null,

    @SerializedName("title")
    @Expose
    override val titleData: TextData? = null,

    @SerializedName("tag")
    @Expose
    override val tagData: TagData? = null,

    @SerializedName("subtitle")
    @Expose
    override val subtitleData: TextData? = null,

    @SerializedName("button")
    @Expose
    val buttonData: ButtonData? = null,

    @SerializedName("image")
    @Expose
    override val imageData: ImageData? = null,

    @SerializedName("default_selected")
    @Expose
    override var isDefaultSelected: Boolean? = null,

    @SerializedName("selected_border_color")
    @Expose
    var selectedBorderColor: ColorData? = null,

    @SerializedName("post_body")
    @Expose
    override val postBody: String? = null,
    @SerializedName("right_title")
    @Expose
    val rightTitle: TextData? = null,
    @SerializedName("icon_color")
    @Expose
    val iconColor: ColorData? = null,
    @SerializedName("click_action")
    @Expose
    override val clickAction: ActionItemData? = null,
    @SerializedName("secondary_click_actions")
    @Expose
    override val secondaryClickActions: List<ActionItemData>? = null,

    @SerializedName("bg_color")
    @Expose
    override var bgColor: ColorData? = null,
    @SerializedName("bottom_right_title")
    @Expose
    val bottomRightTitle: TextData? = null,
    @SerializedName("elevation")
    @Expose
    var elevation: Float? = null,

    @SerializedName("payload")
    @Expose
    override val payload: ActionItemData? = null
): InteractiveBaseSnippetData(), IdentifierInterface, DescriptiveTitleInterface, ImageInterface, CollectionItem, UniversalRvData, BackgroundColorProvider, TagInterface, PayloadProvider, PostBodyInterface, DefaultSelectableInterface {
}
