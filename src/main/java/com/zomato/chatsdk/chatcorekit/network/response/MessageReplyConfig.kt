/*
 * Wraps the "enabled" flag for message replies; a missing key leaves it null rather than false.
 */
package com.zomato.chatsdk.chatcorekit.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class MessageReplyConfig(
    @SerializedName("enabled")
    @Expose
    val isEnabled: Boolean?
): Serializable
