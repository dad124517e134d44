/*
 * Gson-mapped border gradient settings with left and right gradient colors, an integer width and
 * margin data; every field is immutable, nullable and null by default.
 */
package com.zomato.ui.atomiclib.data

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class SnippetBorderGradientConfigData(
    @SerializedName("left_gradient")
    @Expose
    val leftGradient: GradientColorData? = null,
    @SerializedName("right_gradient")
    @Expose
    val rightGradient: GradientColorData? = null,
    @SerializedName("gradient_width")
    @Expose
    val gradientWidth: Int? = null,
    @SerializedName("margin_config_data")
    @Expose
    val marginConfigData: MarginConfigData? = null
) : Serializable
