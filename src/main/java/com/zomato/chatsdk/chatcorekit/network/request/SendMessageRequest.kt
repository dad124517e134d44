/*
 * Describes one outgoing message in a conversation: its id, text and optional parent message, plus
 * optional type, coordinates, pill id, metadata and client id, each under the JSON key named in
 * its annotation.
 */
package com.zomato.chatsdk.chatcorekit.network.request

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * clientId defaults to 0 rather than null; messageType is written under the key type.
 */
data class SendMessageRequest(
    @Expose
    @SerializedName("conversationId")
    val conversationId: String,
    @Expose
    @SerializedName("message")
    val message: String,
    @Expose
    @SerializedName("messageId")
    val messageId: String,
    @Expose
    @SerializedName("parentMessage")
    val parentMessage: ParentMessageRequest?,
    @Expose
    @SerializedName("type")
    val messageType: String? = null,
    @Expose
    @SerializedName("latitude")
    val latitude: Double? = null,
    @Expose
    @SerializedName("longitude")
    val longitude: Double? = null,
    @Expose
    @SerializedName("pillId")
    val pillId: Int? = null,
    @Expose
    @SerializedName("metadata")
    val metadata: HashMap<String, Any>? = null,
    @Expose
    @SerializedName("sendMessageToClientID")
    val clientId: Int? = 0
) : Serializable {

    companion object {
        /**
         * Matches the JSON key used for pillId above.
         */
        const val KEY_PILL_ID = "pillId"
    }

}
