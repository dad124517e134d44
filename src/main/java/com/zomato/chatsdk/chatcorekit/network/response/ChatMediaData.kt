/*
 * Describes one chat media attachment as parsed by Gson: its URL, media kind, file name, key and
 * video attributes.
 */
package com.zomato.chatsdk.chatcorekit.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The JSON uses camelCase keys here, and "mediaType" is stored in the property type. A missing key
 * leaves its property null.
 */
data class ChatMediaData(
    @SerializedName("url")
    @Expose
    val url: String? = null,
    @SerializedName("mediaType")
    @Expose
    val type: String? = null,
    @SerializedName("fileName")
    @Expose
    val fileName: String? = null,
    @SerializedName("key")
    @Expose
    val key: String? = null,
    @SerializedName("videoAttributes")
    @Expose
    val videoAttributes: AudioAttributes? = null,
) : Serializable
