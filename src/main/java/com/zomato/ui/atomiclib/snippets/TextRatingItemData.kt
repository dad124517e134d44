/*
 * Holds a rating item's title, subtitle and star-icon flag read by Gson, where showStarDrawable
 * defaults to false, plus layoutConfigData, which has no @Expose or @SerializedName annotation.
 */
package com.zomato.ui.atomiclib.snippets

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zomato.ui.atomiclib.data.config.LayoutConfigData
import com.zomato.ui.atomiclib.data.text.TextData
import java.io.Serializable

data class TextRatingItemData(
    @Expose
    @SerializedName("title")
    var title: TextData? = null,
    @Expose
    @SerializedName("subtitle")
    val subtitle: TextData? = null,
    @Expose
    @SerializedName("star_icon_visibility")
    var showStarDrawable: Boolean? = false,
    var layoutConfigData: LayoutConfigData? = null
) : Serializable
