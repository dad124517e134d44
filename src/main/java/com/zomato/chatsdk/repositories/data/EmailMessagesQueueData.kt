/*
 * Gson-mapped queued email message with a caption, a list of attachment records and builder data;
 * as a KeyProvider it returns the parent message id from getKey2.
 */
package com.zomato.chatsdk.repositories.data

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zomato.chatsdk.chatcorekit.network.request.BuilderBodyData
import com.zomato.chatsdk.chatsdk.KeyProvider

import java.io.Serializable

/**
 * The TTL field uses the uppercase JSON key "TTL" and is the only one with a default, so callers
 * may omit it.
 */
data class EmailMessagesQueueData(
    @Expose
    @SerializedName("caption")
    val caption: String?,
    @Expose
    @SerializedName("email_messages")
    val emailMessages: List<EmailMessageQueueData>?,
    @Expose
    @SerializedName("TTL")
    val ttl: Long? = null,
    @Expose
    @SerializedName("associatedParentMessageId")
    val associatedParentMessageId: String?,
    @Expose
    @SerializedName("builder_data")
    val builderData: BuilderBodyData?
) : KeyProvider, Serializable {
    /**
     * The parent message id, null when the message has no parent.
     */
    override fun getKey2(): String? = associatedParentMessageId
}
