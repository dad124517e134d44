/*
 * Holds one tooltip item that Gson reads from JSON: a title, subtitle, image, click action and
 * selection config. Each field is nullable, so a missing key leaves it null.
 */
package com.zomato.ui.atomiclib.data.tooltip

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zomato.ui.atomiclib.data.action.ActionItemData
import com.zomato.ui.atomiclib.data.image.ImageData
import com.zomato.ui.atomiclib.data.interfaces.ActionItemInterface
import com.zomato.ui.atomiclib.data.interfaces.ImageDTInterface
import com.zomato.ui.atomiclib.data.text.TextData
import com.zomato.ui.atomiclib.uitracking.BaseTrackingData

/**
 * The overridden titleData, imageData, actionItemData and subtitleData fulfil the image and action
 * interfaces, but the JSON keys differ from the property names; for example, "click_action" fills
 * actionItemData.
 */
data class TooltipType1ItemData(
    @SerializedName("title")
    @Expose
    override val titleData: TextData? = null,
    @SerializedName("image")
    @Expose
    override val imageData: ImageData? = null,
    @SerializedName("click_action")
    @Expose
    override val actionItemData: ActionItemData? = null,
    @SerializedName("subtitle")
    @Expose
    override val subtitleData: TextData? = null,
    @SerializedName("selection_config")
    @Expose
    val selectionConfig: ToolTipSelectionConfig? = null
) : BaseTrackingData(), ImageDTInterface, ActionItemInterface
