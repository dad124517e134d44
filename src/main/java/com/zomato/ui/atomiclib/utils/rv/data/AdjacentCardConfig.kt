/*
 * Serializable card styling read from the JSON keys tilt_angle, blur_radius, transparency and
 * flow. Every field is nullable. isLiveTabFlow is true only when flow equals the string form of
 * LIVE_TAB, so a null flow gives false.
 */
package com.zomato.ui.atomiclib.utils.rv.data

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class AdjacentCardConfig(
    @Expose
    @SerializedName("tilt_angle")
    val tiltAngle: Float? = null,
    @Expose
    @SerializedName("blur_radius")
    val blurRadius: Float? = null,
    @Expose
    @SerializedName("transparency")
    val transparency: Float? = null,
    @Expose
    @SerializedName("flow")
    val flow: String? = null
) : Serializable {
    fun isLiveTabFlow(): Boolean {
        return flow == AdjacentCardConfigFlows.LIVE_TAB.toString()
    }
}
