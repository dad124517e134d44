package com.zomato.ui.atomiclib.data.gradientconfig

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Holds the parameters of a linear gradient:
 * the start_y position and the height_factor.
 */
data class LinearGradientConfig(
    @Expose
    @SerializedName("start_y")
    val startY: Float? = null,

    @Expose
    @SerializedName("height_factor")
    val heightFactor: Float? = null,

) : Serializable, GradientConfigData
