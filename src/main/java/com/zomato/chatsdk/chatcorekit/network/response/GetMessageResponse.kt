/*
 * Carries one page of fetched messages together with actions, meta entries and session channel
 * info, plus flags for paging and polling. The JSON key "sessionInfo" maps to the property
 * session.
 */
package com.zomato.chatsdk.chatcorekit.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * pollConstantly is the only field with a default, so Kotlin code that builds this class may leave
 * it out and get null.
 */
data class GetMessageResponse(
    @Expose
    @SerializedName("success")
    val success: Boolean?,
    @Expose
    @SerializedName("messages")
    val messages: List<MessageBody>?,
    @Expose
    @SerializedName("hasMore")
    val hasMore: Boolean?,
    @Expose
    @SerializedName("actions")
    val actions: List<ChatBaseAction>?,
    @Expose
    @SerializedName("meta")
    val meta: List<ZiaBaseActionContentMeta>?,
    @Expose
    @SerializedName("sessionInfo")
    val session: ChatSessionPubSubChannel?,
    @Expose
    @SerializedName("shouldContinue")
    val shouldContinue: Boolean?,
    @Expose
    @SerializedName("nextPollingInterval")
    val nextPollingInterval: Long?,
    @Expose
    @SerializedName("pollConstantly")
    val pollConstantly: Boolean? = null,
) : Serializable
