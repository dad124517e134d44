/*
 * Serializable queued text message holding optional text and an optional parent message id, mapped
 * by Gson to snake_case keys.
 */
package com.zomato.chatsdk.repositories.data

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class TextMessageQueueData(
    @Expose @SerializedName("text") val text: String?,
    @Expose @SerializedName("associated_parent_message_id") val associatedParentMessageId: String?
) : Serializable
