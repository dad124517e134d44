/*
 * Maps an email message from JSON: the attached files, the body, its content type and a separate
 * body under contentWithoutReplyThread.
 */
package com.zomato.chatsdk.chatcorekit.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class EmailMessageData(
    @Expose @SerializedName("files") val items: List<ChatMediaData>? = null,
    @Expose @SerializedName("content") val htmlString: String? = null,
    @Expose @SerializedName("contentType") val contentType: String? = null,
    @Expose @SerializedName("contentWithoutReplyThread") val contentWithoutReplyThread: String? = null
) : Serializable {
    companion object {
        /**
         * Content type values for HTML and plain-text bodies.
         */
        const val HTML_TEXT_CONTENT_TYPE = "text/html"
        const val PLAIN_TEXT_CONTENT_TYPE = "text/plain"
    }
}
