/*
 * Holds the duration limits and compression width that JSON config supplies for video attachments;
 * each is nullable, so an absent key stays null.
 */
package com.zomato.chatsdk.chatcorekit.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class VideoFlowAttachmentConfig(
    @Expose @SerializedName("maxDuration") val maxDuration: Long?,
    @Expose @SerializedName("minDuration") val minDuration: Long?,
    @Expose @SerializedName("compressionMaxWidth") val compressionMaxWidth: Int?
) : Serializable
