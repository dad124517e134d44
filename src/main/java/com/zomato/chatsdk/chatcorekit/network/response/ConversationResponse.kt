/*
 * Describes a conversation returned by the server: its name, image, id and participants, plus
 * three PubsubInfo channel configs for the conversation, the user in it and typing events.
 */
package com.zomato.chatsdk.chatcorekit.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * conversationName is a var, so changing it changes this data class's equals and hashCode. The
 * JSON keys name and conversationUserPubsubConfig differ from their property names.
 */
data class ConversationResponse(
    @Expose
    @SerializedName("success")
    val success: Boolean?,

    @Expose
    @SerializedName("name")
    var conversationName: String?,

    @Expose
    @SerializedName("imageUrl")
    val imageUrl: String?,

    @Expose
    @SerializedName("conversationId")
    val conversationId: String?,

    @Expose
    @SerializedName("conversationPubsubConfig")
    val conversationPubsubConfig: PubsubInfo?,

    @Expose
    @SerializedName("conversationUserPubsubConfig")
    val conversationUserPubsubInfo: PubsubInfo?,

    @Expose
    @SerializedName("typingEventsPubSubInfo")
    val typingEventsPubsubInfo: PubsubInfo?,

    @Expose
    @SerializedName("participants")
    val participants: List<Participants>?

) : Serializable {
    /**
     * Gives the same text and field order as the generated toString. Nested configs and
     * participants are printed through their own toString.
     */
    override fun toString(): String {
        return "ConversationResponse(" +
                "success=$success, " +
                "conversationName=$conversationName, " +
                "imageUrl=$imageUrl, " +
                "conversationId=$conversationId, " +
                "conversationPubsubConfig=$conversationPubsubConfig, " +
                "conversationUserPubsubInfo=$conversationUserPubsubInfo, " +
                "typingEventsPubsubInfo=$typingEventsPubsubInfo, " +
                "participants=$participants)"
    }
}
