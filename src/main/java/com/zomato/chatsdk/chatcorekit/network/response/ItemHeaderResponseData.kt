/*
 * Holds an item header parsed from JSON: an optional left icon, title, subtitle and background
 * color, each nullable and Java-serializable.
 */
package com.zomato.chatsdk.chatcorekit.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zomato.ui.atomiclib.data.ColorData
import com.zomato.ui.atomiclib.data.IconData
import com.zomato.ui.atomiclib.data.text.TextData
import java.io.Serializable

data class ItemHeaderResponseData(
    @SerializedName("left_icon") @Expose val leftIcon: IconData?,
    @SerializedName("title") @Expose val title: TextData?,
    @SerializedName("subtitle") @Expose val subtitle: TextData?,
    @SerializedName("bg_color") @Expose val bgColor: ColorData?
): Serializable {
    /**
     * The explicit toString prints the four fields in declaration order in the Name(field=value,
     * ...) layout, showing null for missing ones.
     */
    override fun toString(): String {
        return "ItemHeaderResponseData(" + "leftIcon=" + leftIcon + ", title=" + title +
                ", subtitle=" + subtitle + ", bgColor=" + bgColor + ')'
    }
}
