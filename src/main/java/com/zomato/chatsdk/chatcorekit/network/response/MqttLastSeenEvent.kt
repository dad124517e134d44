package com.zomato.chatsdk.chatcorekit.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Payload for a last seen event
 * @param status status of the chat participant, may be null
 * @param lastSeenTime represents the last time we saw the respective chat participant
 */
data class MqttLastSeenEvent(
        @SerializedName("status")
        @Expose
        val status: Int?,
        @SerializedName("lastSeenTime")
        @Expose
        val lastSeenTime: Long?
) : Serializable
