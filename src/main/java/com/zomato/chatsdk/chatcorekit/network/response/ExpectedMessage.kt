/*
 * Describes a message the chat expects, with a type, a status and slots for text and media
 * content, parsed from JSON.
 */
package com.zomato.chatsdk.chatcorekit.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class ExpectedMessage constructor(
    @SerializedName("type") @Expose val type: String?,
    @SerializedName("status") @Expose val status: String?,
    @SerializedName("textContent") @Expose val textContent: TextInputActionContent?,
    @SerializedName("mediaContent") @Expose val mediaContent: FileUploadActionContent?,
): Serializable {
    /**
     * type is a plain string, so values other than these constants pass through parsing unchanged.
     */
    companion object {
        const val TYPE_TEXT_MESSAGE = "text_message"
        const val TYPE_MEDIA = "media"
    }
}
