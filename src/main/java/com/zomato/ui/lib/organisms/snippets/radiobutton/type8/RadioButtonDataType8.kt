/*
 * Holds one radio-button item as Gson parses it, each property read from the key in its
 * SerializedName. It extends BaseTrackingData and implements shared interfaces, so list and
 * binding code can reach its id, title, subtitle, image and payload through those contracts. Any
 * field is null when its key is missing.
 */
package com.zomato.ui.lib.organisms.snippets.radiobutton.type8

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zomato.ui.atomiclib.data.TagData
import com.zomato.ui.atomiclib.data.action.ActionItemData
import com.zomato.ui.atomiclib.data.image.ImageData
import com.zomato.ui.atomiclib.data.interfaces.DescriptiveTitleInterface
import com.zomato.ui.atomiclib.data.interfaces.IdentifierInterface
import com.zomato.ui.atomiclib.data.interfaces.ImageInterface
import com.zomato.ui.atomiclib.data.interfaces.PayloadProvider
import com.zomato.ui.atomiclib.data.text.TextData
import com.zomato.ui.atomiclib.snippets.RatingSnippetItemData
import com.zomato.ui.atomiclib.uitracking.BaseTrackingData
import com.zomato.ui.atomiclib.utils.rv.data.UniversalRvData
import com.zomato.ui.atomiclib.utils.rv.helper.CollectionItem

/**
 * Property names differ from JSON keys in places: subtitleData is read from subtitle1, while
 * subtitle2Data and subtitle3Data keep their key numbers.
 */
data class RadioButtonDataType8(

    @Expose
    @SerializedName("id")
    override val id: String? = null,

    @Expose
    @SerializedName("title")
    override val titleData: TextData? = null,

    @Expose
    @SerializedName("subtitle1")
    override val subtitleData: TextData? = null,

    @Expose
    @SerializedName("subtitle2")
    val subtitle2Data: TextData? = null,

    @Expose
    @SerializedName("subtitle3")
    val subtitle3Data: TextData? = null,

    @Expose
    @SerializedName("tag")
    val tagData: TagData? = null,

    @Expose
    @SerializedName("image")
    override val imageData: ImageData? = null,

    @Expose
    @SerializedName("top_left_image")
    val topLeftImageData: ImageData? = null,

    @Expose
    @SerializedName("default_selected")
    var isDefaultSelected: Boolean? = null,

    @Expose
    @SerializedName("should_show_radio_button")
    var shouldShowRadioButton: Boolean? = null,

    @Expose
    @SerializedName("rating_snippet")
    val ratingData: RatingSnippetItemData? = null,

    @Expose
    @SerializedName("click_action")
    val clickAction: ActionItemData? = null,

    @Expose
    @SerializedName("payload")
    override val payload: ActionItemData? = null
) : BaseTrackingData(), DescriptiveTitleInterface, ImageInterface, UniversalRvData,
    IdentifierInterface, CollectionItem,
    PayloadProvider
