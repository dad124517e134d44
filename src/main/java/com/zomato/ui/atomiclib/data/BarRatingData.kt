/*
 * Rating model that adds four Gson-mapped colours to RatingData: a border and a background for an
 * inner container and for an outer container. All four are nullable and mutable.
 */
package com.zomato.ui.atomiclib.data

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class BarRatingData : RatingData() {

    // Background container properties
    @SerializedName("container_border_color")
    @Expose
    var containerBorderColor: ColorData? = null

    @SerializedName("container_bg_color")
    @Expose
    var containerBackgroundColor: ColorData? = null

    // Outer container properties
    @SerializedName("outer_container_border_color")
    @Expose
    var outerContainerBorderColor: ColorData? = null

    @SerializedName("outer_container_bg_color")
    @Expose
    var outerContainerBackgroundColor: ColorData? = null
}
