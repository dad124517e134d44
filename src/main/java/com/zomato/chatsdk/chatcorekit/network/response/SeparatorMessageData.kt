/*
 * Holds a separator message's text and the session timestamp it marks, read by Gson from content
 * and session_timestamp.
 */
package com.zomato.chatsdk.chatcorekit.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class SeparatorMessageData(
    @Expose
    @SerializedName("content")
    val content: String?,

    @Expose
    @SerializedName("session_timestamp")
    val sessionTimeStamp: Long?
) : Serializable
