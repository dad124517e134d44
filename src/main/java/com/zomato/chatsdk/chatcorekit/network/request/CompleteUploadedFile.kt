/*
 * Describes one file whose multipart upload has finished, shaped as the JSON Gson builds for the
 * completion request. It names the message and conversation the file belongs to, its storage key
 * and upload ID, and each uploaded part with its etag.
 */
package com.zomato.chatsdk.chatcorekit.network.request

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zomato.chatsdk.chatcorekit.network.response.AudioAttributes
import java.io.Serializable

/**
 * The last four parameters default to null, so callers may leave them out. With Gson's default
 * settings, a null field is left out of the JSON rather than written as null.
 */
data class CompleteUploadedFile(
    @Expose @SerializedName("messageID") val messageID: String,
    @Expose @SerializedName("conversationID") val conversationID: String,
    @Expose @SerializedName("key") val key: String,
    @Expose @SerializedName("caption") val caption: String?,
    @Expose @SerializedName("width") val width: Int,
    @Expose @SerializedName("height") val height: Int,
    @Expose @SerializedName("uploadID") val uploadID: String,
    @Expose @SerializedName("completedParts") val completedParts: List<CompleteUploadedPart>,
    @Expose @SerializedName("mediaType") val mediaType: String,
    @Expose @SerializedName("metadata") val metadata: Any?,
    @Expose @SerializedName("parentMessage") val parentMessage: ParentMessageRequest?,
    @Expose @SerializedName("audioAttributes") val audioAttributes: AudioAttributes?,
    @Expose @SerializedName("videoAttributes") val videoAttributes: AudioAttributes?,
    @Expose @SerializedName("pdfAttributes") val pdfAttributes: PDFAttributes? = null,
    @Expose @SerializedName("fileName") val fileName: String? = null,
    @Expose @SerializedName("pillId") val pillId: Int? = null) : Serializable
