/*
 * Progress bar settings parsed by Gson: a progress amount, background and progress colors, a
 * display duration, an action to run on completion and a single color.
 */
package com.zomato.ui.atomiclib.utils.rv.data

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zomato.ui.atomiclib.data.ColorData
import com.zomato.ui.atomiclib.data.action.ActionItemData
import java.io.Serializable

/**
 * totalProgress is read from either "progress" or "value" and, as a var, can be updated after
 * parsing. Every field defaults to null.
 */
data class ProgressBarData(
    @Expose @SerializedName(value = "progress", alternate = ["value"])
    var totalProgress: Int? = null,
    @Expose @SerializedName(value = "bg_color") val bgColorData: ColorData? = null,
    @Expose @SerializedName(value = "progress_colors") val progressColors: List<ColorData>? = null,
    @Expose @SerializedName(value = "display_duration") val displayDuration: Int? = null,
    @Expose @SerializedName(value = "completion_action") val completionAction: ActionItemData? = null,
    @Expose @SerializedName(value = "color") val color: ColorData? = null
    ) : Serializable
