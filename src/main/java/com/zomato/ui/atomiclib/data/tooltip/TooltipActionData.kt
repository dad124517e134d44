/*
 * Carries the content, styling and timing values of a tooltip action, each filled by Gson from the
 * JSON key named in its @SerializedName. A key absent from the JSON leaves its property null.
 * Implementing ActionData lets it be passed wherever an ActionData is expected.
 */
package com.zomato.ui.atomiclib.data.tooltip

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zomato.ui.atomiclib.data.ColorData
import com.zomato.ui.atomiclib.data.IconData
import com.zomato.ui.atomiclib.data.action.ActionData
import com.zomato.ui.atomiclib.data.button.ButtonData
import com.zomato.ui.atomiclib.data.image.ImageData
import com.zomato.ui.atomiclib.data.text.TextData

/**
 * As a data class, its equality and copy() cover all thirteen properties. iconData, direction and
 * showAnchor are var, so changing one after parsing also changes the instance's equals and
 * hashCode.
 */
data class TooltipActionData(
    @SerializedName("title")
    @Expose
    val title: TextData? = null,

    @SerializedName("subtitle")
    @Expose
    val subtitle: TextData? = null,

    @SerializedName("image")
    @Expose
    val image: ImageData? = null,

    @SerializedName("right_button")
    @Expose
    val btn: ButtonData? = null,

    @SerializedName("delay")
    @Expose
    val delayInSec: Int? = null,

    @SerializedName("auto_dismiss_after")
    @Expose
    val autoDismissAfter: Int? = null,

    @SerializedName("view_id")
    @Expose
    val viewId: String? = null,

    @SerializedName("bg_color")
    @Expose
    val bgColor: ColorData? = null,

    @SerializedName(value = "icon")
    @Expose
    var iconData: IconData? = null,

    @SerializedName(value = "tooltip_count")
    @Expose
    val tooltipCount: Int? = null,

    @SerializedName(value = "direction")
    @Expose
    var direction: ZTooltipDataContainer.Direction? = null,

    @SerializedName(value = "corner_radius")
    @Expose
    val cornerRadius: Float? = null,

    @SerializedName(value = "show_anchor")
    @Expose
    var showAnchor: Boolean? = null

) : ActionData
