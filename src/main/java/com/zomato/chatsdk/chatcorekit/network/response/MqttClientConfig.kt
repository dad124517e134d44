/*
 * Holds the MQTT client identity and credentials plus a keep-alive time as an integer; every field
 * may be null when its key is missing.
 */
package com.zomato.chatsdk.chatcorekit.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class MqttClientConfig(
    @SerializedName("clientID")
    @Expose
    val clientID: String?,

    @SerializedName("username")
    @Expose
    val username: String?,

    @SerializedName("password")
    @Expose
    val password: String?,

    @SerializedName("keepAliveTime")
    @Expose
    val keepAliveTime: Int?
): Serializable
