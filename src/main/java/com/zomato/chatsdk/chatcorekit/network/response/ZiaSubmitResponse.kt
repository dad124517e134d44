/*
 * Holds the parsed reply to a submit call. It carries a success flag, a message id and timestamp,
 * follow-up actions, meta entries, and bot conversation and session info.
 */
package com.zomato.chatsdk.chatcorekit.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Every property is nullable because Gson leaves any key missing from the JSON as null. The JSON
 * key sessionInfo is read into the property named session.
 */
data class ZiaSubmitResponse(@Expose @SerializedName("success") val success: Boolean?,
                             @Expose @SerializedName("internalMessageId") val internalMessageId: String?,
                             @Expose @SerializedName("timestamp") val timestamp: Long?,
                             @Expose @SerializedName("actions") val actions: List<ChatBaseAction>?,
                             @Expose @SerializedName("meta") val meta: List<ZiaBaseActionContentMeta>?,
                             @Expose @SerializedName("botConversationInfo") val botConversationInfo: BotConversationInfo?,
                             @Expose @SerializedName("sessionInfo") val session: ChatSessionPubSubChannel?) : Serializable
