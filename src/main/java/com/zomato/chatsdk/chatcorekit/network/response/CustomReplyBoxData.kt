/*
 * Pairs a reply box type string with its content, read from the JSON keys type and content; either
 * may be null.
 */
package com.zomato.chatsdk.chatcorekit.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class CustomReplyBoxData(
    @SerializedName("type") @Expose val type: String? = null,
    @SerializedName("content") @Expose val customReplyBoxContent: CustomReplyBoxContent? = null
) : Serializable
