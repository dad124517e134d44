package com.zomato.chatsdk.chatcorekit.network.request

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * This one is not Serializable, unlike the other request types here. displayFileName may be null.
 */
data class PDFAttributes(
    @Expose @SerializedName("displayFileName") val displayFileName: String?
)
