package com.zomato.chatsdk.chatcorekit.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import com.zomato.chatsdk.chatcorekit.network.deserializers.MqttMessageJsonDeserializer
import java.io.Serializable

/**
 * Generic data wrapper class that will be
 * used to parse MQTT messages
 *
 * @param data payload of the message
 * @param type message event type
 */
@JsonAdapter(MqttMessageJsonDeserializer::class)
data class MqttMessageData(
    @SerializedName(DATA)
    @Expose
    val data: Any?,
    @SerializedName(TYPE)
    @Expose
    val type: String?
) : Serializable {
    /**
     * These constants name the JSON keys. The JsonAdapter deserializer does the parsing, so the
     * field annotations alone do not decide how data is read.
     */
    companion object {
        const val DATA = "data"
        const val TYPE = "type"
    }
}
