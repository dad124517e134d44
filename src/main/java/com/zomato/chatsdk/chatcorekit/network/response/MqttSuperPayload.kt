/*
 * Envelope for each MQTT message: a type, an id and a timestamp, with the message body carried as
 * a string in data.
 */
package com.zomato.chatsdk.chatcorekit.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Model class for base response of each Mqtt message
 */
data class MqttSuperPayload(
    @SerializedName("type")
    @Expose
    val type: String = TYPE_CHAT,
    @SerializedName("id")
    @Expose
    val id: String? = ID_DUMMY,
    @SerializedName("timeStamp")
    @Expose
    val timestamp: String?,
    @SerializedName("data")
    @Expose
    val data: String?
) : Serializable {
    /**
     * These are the defaults for type and id when a Kotlin constructor call leaves those arguments
     * out.
     */
    companion object {
        const val TYPE_CHAT = "chat"
        const val ID_DUMMY = ""
    }
}
