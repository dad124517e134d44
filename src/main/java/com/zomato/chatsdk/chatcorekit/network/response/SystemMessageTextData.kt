/*
 * Wraps a system message's text, read from the JSON key content, null if absent.
 */
package com.zomato.chatsdk.chatcorekit.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class SystemMessageTextData(
    @SerializedName("content") @Expose val content: String?
) : Serializable
