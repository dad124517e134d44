/*
 * Carries a video message's storage bucket and key, caption, dimensions and URL as parsed from
 * JSON; every field is nullable, so an absent key stays null.
 */
package com.zomato.chatsdk.chatcorekit.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * The videoAttributes field reuses the AudioAttributes type.
 */
data class VideoMessageData(
    @Expose @SerializedName("bucket") val bucket: String?,
    @Expose @SerializedName("caption") val caption: String?,
    @Expose @SerializedName("height") val height: Int?,
    @Expose @SerializedName("key") val key: String?,
    @Expose @SerializedName("width") val width: Int?,
    @Expose @SerializedName("url") val url: String?,
    @Expose @SerializedName("videoAttributes") val videoAttributes: AudioAttributes?
) : Serializable
