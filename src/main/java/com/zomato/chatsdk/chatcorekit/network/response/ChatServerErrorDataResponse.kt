/*
 * Wraps the "session" object of a server error payload, which is null when the key is absent.
 */
package com.zomato.chatsdk.chatcorekit.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class ChatServerErrorDataResponse(
    @SerializedName("session")
    @Expose val session: ChatSessionPubSubChannel?
): Serializable
