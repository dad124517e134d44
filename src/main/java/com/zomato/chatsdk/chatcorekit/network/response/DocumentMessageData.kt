/*
 * Describes a document message from JSON: caption, key, url, optional media metadata and
 * attributes; only metadata has a default.
 */
package com.zomato.chatsdk.chatcorekit.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class DocumentMessageData(
    @Expose @SerializedName("caption") val caption: String?,
    @Expose @SerializedName("key") val key: String?,
    @Expose @SerializedName("url") val url: String?,
    @Expose @SerializedName("metadata") val metadata: ChatMediaMetadata? = null,
    @SerializedName("pdfAttributes") @Expose val documentAttributes: DocumentAttributes?
) : Serializable
