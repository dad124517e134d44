/*
 * Holds a location message parsed from JSON: text content, latitude, longitude and a url. Each
 * field is nullable and is left null when its key is missing.
 */
package com.zomato.chatsdk.chatcorekit.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class LocationMessageData(
        @Expose @SerializedName("content")
        val content: String?,
        @Expose @SerializedName("latitude")
        val latitude: Double?,
        @Expose @SerializedName("longitude")
        val longitude: Double?,
        @Expose @SerializedName("url")
        val url: String?
) : Serializable {

    /**
     * Fields print in declaration order, e.g. LocationMessageData(content=Home, latitude=12.9,
     * longitude=77.6, url=null); a missing coordinate shows as null, not zero.
     */
    override fun toString(): String {
        val builder = StringBuilder("LocationMessageData")
        builder.append("(content=").append(content)
        builder.append(", latitude=").append(latitude)
        builder.append(", longitude=").append(longitude)
        builder.append(", url=").append(url).append(')')
        return builder.toString()
    }
}
