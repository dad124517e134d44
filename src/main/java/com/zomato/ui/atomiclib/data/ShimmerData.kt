/*
 * Holds Gson-mapped shimmer settings (count, duration, color); every field is nullable and null by
 * default.
 */
package com.zomato.ui.atomiclib.data

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class ShimmerData(
    @SerializedName("count")
    @Expose
    var count: Int? = null,

    @SerializedName("duration")
    @Expose
    var duration: Long? = null,

    @SerializedName("color")
    @Expose
    var color: ColorData? = null
) : Serializable
