/*
 * Parsed presence state: a numeric status code and lastSeenTime as a Long, each null when the JSON
 * omits it.
 */
package com.zomato.chatsdk.chatcorekit.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class PresenceCurrentStatus(
    @SerializedName("status") @Expose
    val status: Int?,
    @SerializedName("lastSeenTime") @Expose
    val lastSeenTime: Long?
) : Serializable
