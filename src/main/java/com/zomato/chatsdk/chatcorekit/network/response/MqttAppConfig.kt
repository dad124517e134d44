/*
 * Holds MQTT settings for the chat screen: connected and disconnected banner timeouts, a retry
 * count, a connection waiting time and a disconnect flag.
 */
package com.zomato.chatsdk.chatcorekit.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class MqttAppConfig(

    @Expose
    @SerializedName("connectedBannerTimeout")
    val mqttConnectedBannerTimeout: Long?,

    @Expose
    @SerializedName("disconnectedBannerTimeout")
    val mqttDisconnectedBannerTimeout: Long?,

    @Expose
    @SerializedName("retriesCount")
    val mqttRetriesCount: Int?,

    @Expose
    @SerializedName("mqttConnectionWaitingTime")
    val mqttConnectionWaitingTime: Long?,

    @Expose
    @SerializedName("update_chat_window_on_disconnect")
    val updateChatWindowOnDisconnect: Boolean? = null

): Serializable
