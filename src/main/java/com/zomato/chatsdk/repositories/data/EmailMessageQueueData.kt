/*
 * Gson-mapped, serializable record of one queued email attachment: key, content type, media URI
 * and media metadata, all nullable and read from the JSON keys in the annotations.
 */
package com.zomato.chatsdk.repositories.data

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zomato.chatsdk.chatuikit.data.MediaMetaData

import java.io.Serializable

data class EmailMessageQueueData(
    @Expose
    @SerializedName("key")
    val key: String?,
    @Expose
    @SerializedName("contentType")
    val contentType: String?,
    @Expose
    @SerializedName("mediaUri")
    val mediaUri: String?,
    @Expose
    @SerializedName("metadata")
    val metadata: MediaMetaData?,
) : Serializable
