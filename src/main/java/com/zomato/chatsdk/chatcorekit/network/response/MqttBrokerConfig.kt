/*
 * Describes the MQTT broker endpoint; every field is nullable and the port is read as a string.
 */
package com.zomato.chatsdk.chatcorekit.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class MqttBrokerConfig(
    @SerializedName("url")
    @Expose
    val url: String?,

    @SerializedName("sslEnabled")
    @Expose
    val sslEnabled: Boolean?,

    @SerializedName("domain")
    @Expose
    val domain: String?,

    @SerializedName("port")
    @Expose
    val port: String?
): Serializable {

    /**
     * Gives the same text as a data-class toString, e.g. "MqttBrokerConfig(url=u, sslEnabled=true,
     * domain=null, port=null)".
     */
    override fun toString(): String = "MqttBrokerConfig(url=$url, sslEnabled=$sslEnabled, domain=$domain, port=$port" + ")"

}
