/*
 * Describes one radio-button option as it arrives in JSON. Gson fills each annotated constructor
 * property from the snake_case key named in its @SerializedName. Every property is nullable with a
 * null default, so any key may be missing. The class is the raw input that
 * ZRadioButton5Data.create turns into display-ready data. It also implements the shared snippet
 * interfaces, so list code can read its id, title, tag, image, actions and background through
 * them.
 */
package com.zomato.ui.atomiclib.data.radiobutton.type5

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zomato.ui.atomiclib.data.ColorData
import com.zomato.ui.atomiclib.data.TagData
import com.zomato.ui.atomiclib.data.action.ActionItemData
import com.zomato.ui.atomiclib.data.button.ButtonData
import com.zomato.ui.atomiclib.data.image.ImageData
import com.zomato.ui.atomiclib.data.interfaces.BackgroundColorProvider
import com.zomato.ui.atomiclib.data.interfaces.DescriptiveTitleInterface
import com.zomato.ui.atomiclib.data.interfaces.IdentifierInterface
import com.zomato.ui.atomiclib.data.interfaces.ImageInterface
import com.zomato.ui.atomiclib.data.interfaces.ParentIdentifierInterface
import com.zomato.ui.atomiclib.data.interfaces.TagInterface
import com.zomato.ui.atomiclib.data.stepper.StepperData
import com.zomato.ui.atomiclib.data.text.TextData
import com.zomato.ui.atomiclib.snippets.InteractiveBaseSnippetData
import com.zomato.ui.atomiclib.utils.rv.data.UniversalRvData
import com.zomato.ui.atomiclib.utils.rv.helper.CollectionItem

/**
 * Left open so other types can extend it. Properties marked override satisfy members of the
 * implemented interfaces and the base class; the others are read by conversion code such as
 * ZRadioButton5Data.create. isDefaultSelected is a nullable Boolean, so an absent key, null and
 * false all end up unselected after conversion. id, isDefaultSelected, selectedBorderColor,
 * bgColor and elevation are var and may be reassigned after parsing. parentId is the only property
 * without Gson annotations.
 */
open class BaseRadioButton5Data(

    @Expose
    @SerializedName("id")
    override var id: String? = null,
    @Expose
    @SerializedName("value")
    val value: String? = null,
    @Expose
    @SerializedName("submit_actions")
    val submitActions: List<ActionItemData>? = null,
    @Expose
    @SerializedName("meta_data")
    val metaData: Map<String, String>? = null,
    @Expose
    @SerializedName("title")
    override val titleData: TextData? = null,
    @Expose
    @SerializedName("tag")
    override val tagData: TagData? = null,
    @Expose
    @SerializedName("top_tags")
    val topTagsData: List<TagData>? = null,
    @Expose
    @SerializedName("subtitle")
    override val subtitleData: TextData? = null,
    @Expose
    @SerializedName("subtitle_2")
    val subtitle2Data: TextData? = null,
    @Expose
    @SerializedName("button")
    val buttonData: ButtonData? = null,
    @Expose
    @SerializedName("image")
    override val imageData: ImageData? = null,
    @Expose
    @SerializedName("stepper")
    val stepper: StepperData? = null,
    @Expose
    @SerializedName("default_selected")
    var isDefaultSelected: Boolean? = null,
    @Expose
    @SerializedName("selected_border_color")
    var selectedBorderColor: ColorData? = null,
    @Expose
    @SerializedName("post_body")
    val postBody: String? = null,
    @Expose
    @SerializedName("right_title")
    val rightTitle: TextData? = null,
    @Expose
    @SerializedName("icon_color")
    val iconColor: ColorData? = null,
    @Expose
    @SerializedName("click_action")
    override val clickAction: ActionItemData? = null,
    @Expose
    @SerializedName("secondary_click_actions")
    override val secondaryClickActions: List<ActionItemData>? = null,
    @Expose
    @SerializedName("bg_color")
    override var bgColor: ColorData? = null,
    @Expose
    @SerializedName("bottom_right_title")
    val bottomRightTitle: TextData? = null,
    @Expose
    @SerializedName("elevation")
    var elevation: Float? = null,
    override var parentId: String? = null

) : InteractiveBaseSnippetData(), DescriptiveTitleInterface, IdentifierInterface, ParentIdentifierInterface, ImageInterface, CollectionItem, UniversalRvData, BackgroundColorProvider, TagInterface
