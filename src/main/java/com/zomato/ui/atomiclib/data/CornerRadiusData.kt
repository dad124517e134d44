/*
 * Describes which corners of a view are rounded and by how much: Gson-mapped per-corner flags and
 * an "all" flag, plus a radius that fulfils the CornerRadiusProvider contract.
 */
package com.zomato.ui.atomiclib.data

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zomato.ui.atomiclib.data.interfaces.CornerRadiusProvider

import java.io.Serializable

/**
 * When built in Kotlin, the per-corner flags default to null and the "all" flag defaults to false;
 * only cornerRadius is mutable.
 */
data class CornerRadiusData(
    @SerializedName("top_left")
    @Expose
    val isTopLeft: Boolean? = null,
    @SerializedName("top_right")
    @Expose
    val isTopRight: Boolean? = null,
    @SerializedName("bottom_right")
    @Expose
    val isBottomRight: Boolean? = null,
    @SerializedName("bottom_left")
    @Expose
    val isBottomLeft: Boolean? = null,
    @SerializedName("all")
    @Expose
    val isRounded: Boolean? = false,
    @SerializedName("corner_radius")
    @Expose
    override var cornerRadius: Int? = null
) : CornerRadiusProvider, Serializable
