/*
 * Gson model of an MQTT event: its sender, the event name and the ids of the messages it affects.
 */
package com.zomato.chatsdk.chatcorekit.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Each field is nullable, so a missing key parses as null.
 */
data class MqttEvent(
    @SerializedName("eventSender")
    @Expose
    val eventSender: EventUser?,
    @SerializedName("eventName")
    @Expose
    val eventName: String?,
    @SerializedName("messageIds")
    @Expose
    val messageIds: List<String>?
) : Serializable
