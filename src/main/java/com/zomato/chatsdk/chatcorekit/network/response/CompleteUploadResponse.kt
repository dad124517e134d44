/*
 * Carries the server's reply after an upload completes: the message id, timestamp, success flag,
 * resulting message, uploaded files and session channel data.
 */
package com.zomato.chatsdk.chatcorekit.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The JSON key sessionInfo is read into the property named session.
 */
data class CompleteUploadResponse (
    @Expose
    @SerializedName("internalMessageId")
    val internalMessageId: String?,
    @Expose
    @SerializedName("timestamp")
    val timestamp: Long?,
    @Expose
    @SerializedName("success")
    val success: Boolean?,
    @Expose
    @SerializedName("message")
    val message: MessageBody?,
    @Expose
    @SerializedName("files")
    val files: List<UploadedFileResponse>?,
    @Expose
    @SerializedName("sessionInfo")
    val session: ChatSessionPubSubChannel?
) : Serializable
