package com.zomato.chatsdk.chatcorekit.network.request

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Serializable like the other request types here, as CompleteUploadedFile carries it.
 * displayFileName may be null.
 */
data class PDFAttributes(
    @Expose @SerializedName("displayFileName") val displayFileName: String?
) : Serializable
