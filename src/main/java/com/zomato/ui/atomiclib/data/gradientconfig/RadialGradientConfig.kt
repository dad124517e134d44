package com.zomato.ui.atomiclib.data.gradientconfig

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Holds the parameters of a radial gradient:
 * its center, radius and radius height/width factors.
 */
data class RadialGradientConfig(
    @Expose
    @SerializedName("center_x")
    val centerX: Float? = null,

    @Expose
    @SerializedName("center_y")
    val centerY: Float? = null,

    @Expose
    @SerializedName("radius")
    val radius: Int? = null,

    @Expose
    @SerializedName("radius_height_factor")
    val radiusHeightFactor: Float? = null,

    @Expose
    @SerializedName("radius_width_factor")
    val radiusWidthFactor: Float? = null

) : Serializable, GradientConfigData
