/*
 * Wraps the conversation_id that a response returns, which is null when the key is absent;
 * toString prints only that id.
 */
package com.zomato.chatsdk.chatcorekit.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class RaiseTicketResponse(
    @SerializedName("conversation_id")
    @Expose
    val conversationId: String?
) : Serializable {
    override fun toString(): String {
        return "RaiseTicketResponse(conversationId=$conversationId)"
    }
}
