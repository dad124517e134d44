/*
 * Carries a Gson-mapped dynamic request result: messages, actions, session and untyped custom
 * data, all nullable.
 */
package com.zomato.chatsdk.chatcorekit.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class DynamicRequestResponse(
    @Expose @SerializedName("success") val success: Boolean?,
    @Expose @SerializedName("messages") val messages: List<MessageBody>?,
    @Expose @SerializedName("actions") val actions: List<ChatBaseAction>?,
    @Expose @SerializedName(value = "sessionInfo", alternate = ["session"]) val session: ChatSessionPubSubChannel?,
    @Expose @SerializedName("custom_data") val customData: Any? = null
) : Serializable
