package com.zomato.ui.atomiclib.data.gradientconfig

import com.google.gson.annotations.Expose
import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName

/**
 * Defines gradient related attributes like type of gradient
 * and the data required for drawing the gradient.
 */
@JsonAdapter(GradientConfigDeserializer::class)
data class GradientConfig(
    @Expose
    @SerializedName(CONFIG_TYPE)
    val type: String? = null,

    @Expose
    @SerializedName("data")
    val data: GradientConfigData? = null
) {
    companion object {
        /**
         * Shared with the deserializer, which looks up the gradient type under this same key, so
         * renaming it changes both.
         */
        const val CONFIG_TYPE = "type"
    }
}
