/*
 * Holds per-message colors for a bubble background, an accent, a title and a subtitle, all
 * nullable ColorData read by Gson.
 */
package com.zomato.chatsdk.chatcorekit.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zomato.ui.atomiclib.data.ColorData
import java.io.Serializable

/**
 * Every parameter defaults to null, so callers can pass only the colors they need by name; the key
 * subtitleColor fills subTitleColor.
 */
data class MessageLevelColorData(
    @Expose
    @SerializedName("bubbleBg")
    val bubbleBg: ColorData? = null,
    @Expose
    @SerializedName("accentColor")
    val accentColor: ColorData? = null,
    @Expose
    @SerializedName("titleColor")
    val titleColor: ColorData? = null,
    @Expose
    @SerializedName("subtitleColor")
    val subTitleColor: ColorData? = null,
) : Serializable {
    override fun toString(): String {
        return ResponseStringBuilder.appendWithSeparator(
            StringBuilder("MessageLevelColorData(bubbleBg=").append(bubbleBg)
                .append(", accentColor=").append(accentColor)
                .append(", titleColor=").append(titleColor)
                .append(", subTitleColor="), subTitleColor, ')'
        )
    }
}
