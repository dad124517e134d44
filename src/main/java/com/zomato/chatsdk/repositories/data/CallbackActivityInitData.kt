/*
 * Mutable holder passed around as one Serializable value, carrying MQTT auth data, a conversation
 * id, two topic configs and a payload; every field starts null.
 */
package com.zomato.chatsdk.repositories.data

import com.zomato.chatsdk.utils.helpers.MqttAuthData
import com.zomato.chatsdk.utils.helpers.MqttTopicConfig

import java.io.Serializable

class CallbackActivityInitData : Serializable {
    var mqttAuthData: MqttAuthData? = null
    var conversationId: String? = null
    var userMqttConfig: MqttTopicConfig? = null
    var conversationMqttConfig: MqttTopicConfig? = null
    var payloadArgs: Serializable? = null
}
