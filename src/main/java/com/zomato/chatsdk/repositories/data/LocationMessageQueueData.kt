/*
 * Gson-mapped queued location message: an image URL, latitude and longitude, a caption and a TTL,
 * with getKey2 giving KeyProvider the parent message id.
 */
package com.zomato.chatsdk.repositories.data

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zomato.chatsdk.chatsdk.KeyProvider

import java.io.Serializable

/**
 * Coordinates are nullable Doubles; only the parent id and the TTL, read from uppercase "TTL",
 * have null defaults.
 */
data class LocationMessageQueueData(
    @Expose
    @SerializedName("imageUrl")
    val imageUrl: String?,
    @Expose
    @SerializedName("latitude")
    val latitude: Double?,
    @Expose
    @SerializedName("longitude")
    val longitude: Double?,
    @Expose
    @SerializedName("caption")
    val caption: String?,
    @Expose
    @SerializedName("associatedParentMessageId")
    val associatedParentMessageId: String? = null,
    @Expose
    @SerializedName("TTL")
    val ttl: Long? = null,
) : KeyProvider, Serializable {
    /**
     * The parent message id, null when the message has no parent.
     */
    override fun getKey2(): String? = associatedParentMessageId
}
