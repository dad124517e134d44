/*
 * Holds one queued media message as a record that Gson maps to JSON, with the JSON key TTL for ttl
 * and processed defaulting to false when built in Kotlin. Its KeyProvider key2 is the parent
 * message id.
 */
package com.zomato.chatsdk.repositories.data

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zomato.chatsdk.chatsdk.KeyProvider
import com.zomato.chatsdk.chatuikit.data.MediaMetaData
import java.io.Serializable

data class MediaMessageQueueData(
  @Expose @SerializedName("mediaUri") val mediaUri: String?,
  @Expose @SerializedName("caption") val caption: String?,
  @Expose @SerializedName("key") val key: String?,
  @Expose @SerializedName("contentType") val contentType: String?,
  @Expose @SerializedName("metadata") val metadata: MediaMetaData?,
  @Expose @SerializedName("associatedParentMessageId") val associatedParentMessageId: String?,
  @Expose @SerializedName("TTL") val ttl: Long? = null,
  @Expose @SerializedName("processed") val processed: Boolean? = false
) : KeyProvider, Serializable {
    /**
     * Returns associatedParentMessageId unchanged, so it is null whenever that field is null.
     */
    override fun getKey2(): String? {
        return associatedParentMessageId
    }
}
