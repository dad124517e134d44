/*
 * Gives one rating tag its background, text and border colours as ColorData, each null when unset;
 * the property names differ from the JSON keys bg_color, color and border_color.
 */
package com.zomato.chatsdk.chatcorekit.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zomato.ui.atomiclib.data.ColorData
import java.io.Serializable

data class RatingTagColorConfig(
    @SerializedName("bg_color")
    @Expose
    val ratingTagBgColor: ColorData? = null,
    @SerializedName("color")
    @Expose
    val ratingTagTextColor: ColorData? = null,
    @SerializedName("border_color")
    @Expose
    val ratingTagBorderColor: ColorData? = null
) : Serializable {
    /**
     * Prints all three colours by property name.
     */
    override fun toString(): String {
        return "RatingTagColorConfig(" +
            "ratingTagBgColor=$ratingTagBgColor, " +
            "ratingTagTextColor=$ratingTagTextColor, " +
            "ratingTagBorderColor=$ratingTagBorderColor)"
    }
}
