/*
 * Names the message being replied to by its internal id; MultimediaMessageBody nests it under the
 * parentMessage key.
 */
package com.zomato.chatsdk.chatcorekit.network.request

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class ParentMessageRequest(
    @Expose @SerializedName("internalMessageId") val internalMessageId: String
) : Serializable
