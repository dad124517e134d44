/*
 * Wraps the string content of a text message, taken from the JSON key content.
 */
package com.zomato.chatsdk.chatcorekit.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class TextMessageData(
    @SerializedName("content") @Expose val content: String?
) : Serializable
