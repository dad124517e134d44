/*
 * Top-level pubsub response that bundles the MQTT init config, the MQTT presence config and the
 * user's topic info from userPubSubConfig; each part can be null.
 */
package com.zomato.chatsdk.chatcorekit.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class PubSubConfigResponse(
    @SerializedName("config") @Expose
    val config: MqttInitConfig?,
    @SerializedName("presence") @Expose
    val presence: MqttPresenceConfig?,
    @SerializedName("userPubSubConfig") @Expose
    val userPubSub: PubsubInfo?
) : Serializable
