package com.zomato.chatsdk.chatcorekit.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * deeplink has no backing field, so neither Gson nor Java serialization stores it; only _deeplink
 * and url persist.
 */
data class DeeplinkActionContent(
    @Expose @SerializedName("deeplink") val _deeplink: String? = null,
    @Expose @SerializedName("postback_params") val postbackParams: String? = null,
    @Expose @SerializedName("post_body") val postBodyParams: String? = null,
    @Expose @SerializedName("url") val url: String? = null
) : Serializable {
    // Falls back to the plain url when no explicit deeplink is present
    val deeplink: String?
        get() = _deeplink ?: url
}
