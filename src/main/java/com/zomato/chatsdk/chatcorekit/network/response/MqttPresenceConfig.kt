package com.zomato.chatsdk.chatcorekit.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Mqtt presence config
 */
data class MqttPresenceConfig(
        @SerializedName("statusConfig")
        @Expose
        val statusConfig: PresenceStatusConfig?,
        @SerializedName("topicConfig")
        @Expose
        val topicConfig: PubsubInfo?
) : Serializable
