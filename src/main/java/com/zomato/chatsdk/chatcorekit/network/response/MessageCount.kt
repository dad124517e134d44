/*
 * Pairs an optional count with two optional ColorData values read by Gson from count, color and
 * bg_color.
 */
package com.zomato.chatsdk.chatcorekit.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zomato.ui.atomiclib.data.ColorData
import java.io.Serializable

data class MessageCount(
    @Expose
    @SerializedName("count")
    val count: Int?,
    @Expose
    @SerializedName("color")
    val color: ColorData?,
    @Expose
    @SerializedName("bg_color")
    val bgColor: ColorData?
) : Serializable {
    override fun toString(): String {
        // Count and color are appended inline; only bgColor and the closing parenthesis go to the
        // shared helper.
        return ResponseStringBuilder.appendWithSeparator(
            StringBuilder("MessageCount(count=").append(count)
                .append(", color=").append(color)
                .append(", bgColor="), bgColor, ')'
        )
    }
}
