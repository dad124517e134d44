/*
 * Gson model for a tooltip that holds a list of option items.
 */
package com.zomato.ui.atomiclib.data.tooltip

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zomato.ui.atomiclib.data.action.ActionData

/**
 * A missing "options" key leaves items null, not empty.
 */
data class TooltipDataType1(
    @SerializedName("options")
    @Expose
    val items:List<TooltipType1ItemData>? = null
) : BaseTooltipData(), ActionData
