/*
 * Holds two optional values that Gson reads from min_impression_time_in_millis and
 * min_impression_visible_percentage; either one stays null when its key is missing.
 */
package com.zomato.ui.atomiclib.uitracking

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class TrackingConfig(
    @SerializedName("min_impression_time_in_millis")
    @Expose
    val minImpressionTimeInMillis: Long? = null,
    @SerializedName("min_impression_visible_percentage")
    @Expose
    val minImpressionVisiblePercentage: Int? = null
) : Serializable
