/*
 * Holds a parsed reply with a success flag and a url. Gson leaves either field null when its JSON
 * key is absent.
 */
package com.zomato.chatsdk.chatcorekit.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class LocationImageResponse(
        @Expose @SerializedName("success")
        val success: Boolean?,
        @Expose @SerializedName("url")
        val url: String?) : Serializable {

    /**
     * Null fields print as null, e.g. LocationImageResponse(success=true, url=null).
     */
    override fun toString(): String {
        val builder = StringBuilder("LocationImageResponse")
        builder.append("(success=").append(success)
        builder.append(", url=").append(url).append(')')
        return builder.toString()
    }
}
