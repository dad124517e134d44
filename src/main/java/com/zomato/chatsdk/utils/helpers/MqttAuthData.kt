package com.zomato.chatsdk.utils.helpers

import com.zomato.mqtt.MqttSubscriptionData
import java.io.Serializable

/**
 * The MQTT broker login from the pub-sub config; Serializable, as it travels in intents and
 * fragment arguments.
 */
data class MqttAuthData(
    val mqttUserName: String,
    val mqttPassword: String,
    val keepAliveTime: Int
) : Serializable

/**
 * One topic to subscribe to, with its QoS.
 */
typealias MqttTopicConfig = MqttSubscriptionData
