/*
 * Describes a header container as an optional title text and an optional background color, read
 * from the "title" and "bg_color" JSON keys, with hand-written equality and hashing over both
 * values.
 */
package com.zomato.chatsdk.chatcorekit.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zomato.ui.atomiclib.data.ColorData
import com.zomato.ui.atomiclib.data.text.TextData
import java.io.Serializable

data class HeaderContainerContent(
    @SerializedName("title")
    @Expose
    val titleData: TextData? = null,
    @SerializedName("bg_color")
    @Expose
    val bgColor: ColorData? = null,
) : Serializable {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is HeaderContainerContent) return false

        if (titleData != other.titleData) return false
        if (bgColor != other.bgColor) return false

        return true
    }

    override fun hashCode(): Int {
        // A null title or a null color adds 0, so a header with both values null hashes to 0 and
        // equals only another header with both values null.
        var result = titleData?.hashCode() ?: 0
        result = 31 * result + (bgColor?.hashCode() ?: 0)
        return result
    }
}
