/*
 * Binds a JSON object holding a token string and its payload, both nullable.
 */
package com.zomato.chatsdk.chatcorekit.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Token(
    @Expose @SerializedName("token") val token: String?,
    @Expose @SerializedName("payload") val payload: Payload?,
): Serializable
