/*
 * Describes an audio message payload: storage bucket and key, url, caption, width and height, with
 * AudioAttributes nested for the duration.
 */
package com.zomato.chatsdk.chatcorekit.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * All properties are nullable, so absent JSON keys stay null.
 */
data class AudioMessageData(
    @SerializedName("bucket")
    @Expose
    val bucket: String?,
    @SerializedName("caption")
    @Expose
    val caption: String?,
    @SerializedName("height")
    @Expose
    val height: Int?,
    @SerializedName("key")
    @Expose
    val key: String?,
    @SerializedName("width")
    @Expose
    val width: Int?,
    @SerializedName("url")
    @Expose
    val url: String?,
    @SerializedName("audioAttributes")
    @Expose
    val audioAttributes: AudioAttributes?
) : Serializable
