/*
 * Holds one queued outgoing message as a record that Gson maps to JSON, with keys that mix
 * camelCase and snake_case names such as message_type.
 */
package com.zomato.chatsdk.repositories.data

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.HashMap

/**
 * retryCount, pillId and metadata are var, so they can change on a queued entry, and message is
 * typed Any?. When built in Kotlin, version defaults to 1 and retryCount defaults to 0.
 */
data class SendMessageQueueData(
  @Expose @SerializedName("message") val message: Any?,
  @Expose @SerializedName("messageId") val messageId: String?,
  @Expose @SerializedName("replyMessage") val replyMessage: ReplyMessageData?,
  @Expose @SerializedName("version") val version: Int? = 1,
  @Expose @SerializedName("message_type") val messageType: String?,
  @Expose @SerializedName("retryCount") var retryCount: Int? = 0,
  @Expose @SerializedName("pillId") var pillId: Int? = null,
  @Expose @SerializedName("metadata") var metadata: HashMap<String, Any>? = null,
  @Expose @SerializedName("sending_message_client_data") val sendingMessageClientData: SendingMessageClientData? = null,
  @Expose @SerializedName("owner_image") val ownerImage: String? = null,
) : Serializable
