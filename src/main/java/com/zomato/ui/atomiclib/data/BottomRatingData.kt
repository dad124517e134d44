/*
 * Pairs an optional title text with an optional numeric rating, read by Gson from "title" and
 * "rating".
 */
package com.zomato.ui.atomiclib.data

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zomato.ui.atomiclib.data.text.TextData
import java.io.Serializable

data class BottomRatingData(
    @SerializedName("title")
    @Expose
    val textData: TextData?,
    @SerializedName("rating")
    @Expose
    val value: Double?)
    : Serializable
