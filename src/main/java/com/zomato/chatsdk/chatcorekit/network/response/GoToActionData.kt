/*
 * Holds a go-to action payload: journey and page ids, a header, a list of items, a banner, a
 * footer and a background color. Every property is nullable and defaults to null, so a JSON key
 * that is absent stays null. Equality and hashing are written by hand over all seven properties in
 * declaration order, and both must be updated together when a property is added.
 */
package com.zomato.chatsdk.chatcorekit.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zomato.ui.atomiclib.data.ColorData
import java.io.Serializable

data class GoToActionData(
    @SerializedName("journey_id")
    @Expose
    val journeyId: String? = null,
    @SerializedName("page_id")
    @Expose
    val pageId: String? = null,
    @SerializedName("header")
    @Expose
    val headerData: ChatSnippetResponseData? = null,
    @SerializedName("items")
    @Expose
    val items: List<ChatSnippetResponseData>? = null,
    @SerializedName("banner")
    @Expose
    val banner: ChatSnippetResponseData? = null,
    @SerializedName("footer")
    @Expose
    val footer: ChatSnippetResponseData? = null,
    @SerializedName("bg_color")
    @Expose
    val bgColor: ColorData? = null
) : Serializable{
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is GoToActionData) return false

        if (journeyId != other.journeyId) return false
        if (pageId != other.pageId) return false
        if (headerData != other.headerData) return false
        // The item lists are compared with List equality, so the same items in another order count
        // as different, and so does null against an empty list.
        if (items != other.items) return false
        if (banner != other.banner) return false
        if (footer != other.footer) return false
        if (bgColor != other.bgColor) return false

        return true
    }

    override fun hashCode(): Int {
        // Each null property adds 0. For example, if only pageId is set, with hash h, the result
        // is h after the second step and is then multiplied by 31 five more times. Int arithmetic
        // wraps silently on overflow.
        var result = journeyId?.hashCode() ?: 0
        result = 31 * result + (pageId?.hashCode() ?: 0)
        result = 31 * result + (headerData?.hashCode() ?: 0)
        result = 31 * result + (items?.hashCode() ?: 0)
        result = 31 * result + (banner?.hashCode() ?: 0)
        result = 31 * result + (footer?.hashCode() ?: 0)
        result = 31 * result + (bgColor?.hashCode() ?: 0)
        return result
    }

}
