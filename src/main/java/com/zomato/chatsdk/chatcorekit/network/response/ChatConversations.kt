/*
 * Describes one chat conversation as Gson reads it from JSON, using the key named in each
 * SerializedName annotation. Being Serializable, Java serialization can write it whole.
 */
package com.zomato.chatsdk.chatcorekit.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Every field is nullable, so a key missing from the JSON leaves that field null. The key
 * conversationId fills id.
 */
data class ChatConversations(
    @Expose
    @SerializedName("conversationId")
    val id: String?,
    @Expose
    @SerializedName("name")
    val name: String?,
    @Expose
    @SerializedName("imageUrl")
    val imageUrl: String?,
    @Expose
    @SerializedName("conversationPubsubInfo")
    val conversationPubsubInfo: PubsubInfo?,
    @Expose
    @SerializedName("conversationUserPubsubConfig")
    val conversationUserPubsubConfig: PubsubInfo?,
    @Expose
    @SerializedName("unreadCount")
    val unreadCount: Int?,
    @Expose
    @SerializedName("lastMessageInfo")
    val lastMessageInfo: MessageBody?,
    @Expose
    @SerializedName("participants")
    val participants: List<Participants>?,
    @Expose
    @SerializedName("typingEventsPubSubInfo")
    val typingEventsPubsubInfo: PubsubInfo?
) : Serializable
