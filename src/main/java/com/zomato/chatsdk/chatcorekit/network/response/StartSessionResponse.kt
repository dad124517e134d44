/*
 * Carries a chat session's pub-sub channel with lists of actions and meta entries, each read by
 * Gson from its own JSON key and each possibly null.
 */
package com.zomato.chatsdk.chatcorekit.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class StartSessionResponse(
    @Expose
    @SerializedName("session")
    val session: ChatSessionPubSubChannel?,

    @Expose
    @SerializedName("actions")
    val actions: List<ChatBaseAction>?,

    @Expose
    @SerializedName("meta")
    val meta: List<ZiaBaseActionContentMeta>?
) : Serializable {
    /**
     * Prints session, actions and meta in declaration order, in the same format a data class would
     * generate, with a null field shown as null.
     */
    override fun toString(): String {
        return StringBuilder("StartSessionResponse(session=")
            .append(session)
            .append(", actions=")
            .append(actions)
            .append(", meta=")
            .append(meta)
            .append(')')
            .toString()
    }
}
