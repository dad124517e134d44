/*
 * Wraps one tooltip for Gson: an id, a payload whose type is always TooltipDataType2 with no type
 * switch, and an optional config, all nullable.
 */
package com.zomato.ui.atomiclib.data.tooltip

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class ToolTipData(

    @SerializedName("id")
    @Expose
    val id: String? = null,

    @SerializedName("data")
    @Expose
    val data: TooltipDataType2? = null,

    @SerializedName("config")
    @Expose
    val config: ToolTipConfigData? = null
) : Serializable
