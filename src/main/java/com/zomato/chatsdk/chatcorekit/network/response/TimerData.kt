/*
 * Carries the JSON for a timer display: text, integer total and remaining times, and colors for
 * the running and end states.
 */
package com.zomato.chatsdk.chatcorekit.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zomato.ui.atomiclib.data.ColorData
import com.zomato.ui.atomiclib.data.text.TextData
import java.io.Serializable

/**
 * Only transitionTime has a default, and it applies when the class is built in Kotlin; Gson fills
 * fields without calling that constructor, so absent keys still come out null.
 */
data class TimerData(
    @Expose @SerializedName("middle_header_text") val middleHeaderText: TextData?,
    @Expose @SerializedName("middle_time_text") val middleTimeText: TextData?,
    @Expose @SerializedName("total_time") val totalTime: Int?,
    @Expose @SerializedName("remaining_time") val remainingTime: Int?,
    @Expose @SerializedName("transition_time") val transitionTime: Int? = null,
    @Expose @SerializedName("track_color") val trackColor: ColorData?,
    @Expose @SerializedName("indicator_color") val indicatorColor: ColorData?,
    @Expose @SerializedName("bg_color") val bgColor: ColorData?,
    @Expose @SerializedName("end_track_color") val endTrackColor: ColorData?,
    @Expose @SerializedName("end_bg_color") val endBgColor: ColorData?,
) : Serializable
