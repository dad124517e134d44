/*
 * Groups a card segment's key and value items with a margin string, each left null when the JSON
 * omits it.
 */
package com.zomato.chatsdk.chatcorekit.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class ZiaBotCardSegmentContentResponse(
    @Expose @SerializedName("items") val items: List<ZiaBotCardSegmentContentItemResponse>?,
    @Expose @SerializedName("margin") val margin: String?
): Serializable
