/*
 * Gson model of a response that carries several chat messages at once, along with a success flag
 * and the session's pub/sub channel info.
 */
package com.zomato.chatsdk.chatcorekit.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Because messages is a MutableList, callers can add to or remove from the parsed list in place.
 */
data class MultiMessageResponse(
    @SerializedName("success")
    @Expose
    val success: Boolean?,
    @SerializedName("sessionInfo")
    @Expose
    val session: ChatSessionPubSubChannel?,
    @SerializedName("messages")
    @Expose
    val messages: MutableList<MessageBody>?
) : Serializable
