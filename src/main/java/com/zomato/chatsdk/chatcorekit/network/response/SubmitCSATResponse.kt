/*
 * Holds the reply to a CSAT submission: a nullable success flag and a ChatSessionPubSubChannel
 * session-info object. Both are read from camelCase JSON keys and printed by toString.
 */
package com.zomato.chatsdk.chatcorekit.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class SubmitCSATResponse(
    @Expose
    @SerializedName("success")
    val success: Boolean?,
    @Expose
    @SerializedName("sessionInfo")
    val sessionInfo: ChatSessionPubSubChannel?
) : Serializable {
    override fun toString(): String {
        return "SubmitCSATResponse(" +
                "success=$success, " +
                "sessionInfo=${sessionInfo})"
    }
}
