/*
 * Gson reply holding a success flag, a url and session info. The JSON key sessionInfo fills the
 * property named session, so the two names differ.
 */
package com.zomato.chatsdk.chatcorekit.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class MediaUrlResponse(
        @Expose @SerializedName("success")
        val success: Boolean?,
        @Expose @SerializedName("url")
        val url: String?,
        @Expose @SerializedName("sessionInfo")
        val session: ChatSessionPubSubChannel?
) : Serializable
