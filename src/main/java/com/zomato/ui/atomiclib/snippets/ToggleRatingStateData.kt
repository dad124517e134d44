/*
 * Describes one side of the rating toggle as parsed from JSON: a title, a background colour, a
 * bottom button, an icon and string flow parameters, all optional and defaulting to null.
 */
package com.zomato.ui.atomiclib.snippets

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zomato.ui.atomiclib.data.ColorData
import com.zomato.ui.atomiclib.data.IconData
import com.zomato.ui.atomiclib.data.button.ButtonData
import com.zomato.ui.atomiclib.data.text.TextData
import com.zomato.ui.atomiclib.uitracking.BaseTrackingData
import java.io.Serializable

/**
 * Extending BaseTrackingData lets each state carry its own tracking fields, and values inside
 * flowParams may themselves be null.
 */
data class ToggleRatingStateData(@Expose @SerializedName("title") val title: TextData? = null,
                                 @Expose @SerializedName("bg_color") val bgColorData: ColorData? = null,
                                 @Expose @SerializedName("bottom_button") val bottomButton: ButtonData? = null,
                                 @Expose @SerializedName("icon") val icon: IconData? = null,
                                 @Expose @SerializedName("flow_params") val flowParams : Map<String, String?>? = null
) : BaseTrackingData(), Serializable
