/*
 * Holds four optional per-corner radii mapped from JSON by Gson; each key sets one corner, and a
 * key that is absent leaves that corner null.
 */
package com.zomato.ui.atomiclib.data

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class CornerConfig(
    @SerializedName("top_left_radius")
    @Expose
    val topLeftRadius: Float? = null,
    @SerializedName("top_right_radius")
    @Expose
    val topRightRadius: Float? = null,
    @SerializedName("bottom_left_radius")
    @Expose
    val bottomLeftRadius: Float? = null,
    @SerializedName("bottom_right_radius")
    @Expose
    val bottomRightRadius: Float? = null
): Serializable
