/*
 * Extends RatingData with one optional Gson-mapped icon, which is null by default.
 */
package com.zomato.ui.atomiclib.data

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class StarRatingData(
    @SerializedName("icon")
    @Expose
    val icon: IconData? = null,
) : RatingData()
