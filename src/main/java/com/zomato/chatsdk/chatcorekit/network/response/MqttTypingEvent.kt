/*
 * Gson model of a typing indicator sent over MQTT: whether a user started or stopped typing, with
 * the user id, name and client id of the MQTT connection.
 */
package com.zomato.chatsdk.chatcorekit.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class MqttTypingEvent(
    @SerializedName("type")
    @Expose
    val type: String?, //start or end type(TYPE_TYPING_START, TYPE_TYPING_END)
    @SerializedName("userId")
    @Expose
    val userId: String?, //user id
    @SerializedName("clientId")
    @Expose
    val clientId: Int?, //clientId of mqtt connection
    @SerializedName("name")
    @Expose
    val name: String?,
) : Serializable {
    /**
     * These are the values expected in type, but the model does not check that type holds one of
     * them.
     */
    companion object {
        const val TYPE_TYPING_START = "start"
        const val TYPE_TYPING_END = "end"
    }
}
