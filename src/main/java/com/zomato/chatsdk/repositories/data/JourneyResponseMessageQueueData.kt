/*
 * Gson-mapped queued message data carrying form snippet data, an API call action, string payload
 * arguments and a TTL, with getKey2 giving KeyProvider the parent message id.
 */
package com.zomato.chatsdk.repositories.data

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zomato.chatsdk.chatcorekit.network.response.ChatSnippetResponseData
import com.zomato.chatsdk.chatsdk.KeyProvider
import com.zomato.ui.atomiclib.data.action.ApiCallActionData

import java.io.Serializable

/**
 * Every field defaults to null, so an empty instance is valid; JSON keys are lowercase "ttl" and
 * "payload" for payloadArgs, and shouldShowResendIcon is the only var.
 */
data class JourneyResponseMessageQueueData(
    @Expose
    @SerializedName("form_data")
    val formData: ChatSnippetResponseData? = null,
    @Expose
    @SerializedName("associatedParentMessageId")
    val associatedParentMessageId: String? = null,
    @Expose
    @SerializedName("api_call_action_data")
    val apiCallActionData: ApiCallActionData? = null,
    @Expose
    @SerializedName("payload")
    val payloadArgs: HashMap<String, String>? = null,
    @Expose
    @SerializedName("ttl")
    val ttl: Long? = null,
    @Expose
    @SerializedName("should_show_resend_icon")
    var shouldShowResendIcon: Boolean? = null,
) : KeyProvider, Serializable {
    /**
     * The parent message id, null when the message has no parent.
     */
    override fun getKey2(): String? = associatedParentMessageId
}
