/*
 * Carries a chat core reply read from JSON: session pub-sub channel info, a list of messages and a
 * list of actions.
 */
package com.zomato.chatsdk.chatcorekit.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * The class is open and every field defaults to null, so subclasses can add fields.
 */
open class ChatCoreResponse (
    @Expose
    @SerializedName("sessionInfo")
    val session: ChatSessionPubSubChannel? = null,
    @Expose
    @SerializedName("messages")
    val messages: List<MessageBody>? = null,
    @Expose
    @SerializedName("actions")
    val actions: List<ChatBaseAction>? = null
) : Serializable
