/*
 * Reads MQTT connection settings from ChatCoreResourceUtils on every property access, so they
 * follow the current init data. Without init data, serverUri and clientId become empty strings.
 */
package com.zomato.chatsdk.chatcorekit.mqtt

import com.zomato.chatsdk.chatcorekit.utils.ChatCoreResourceUtils
import com.zomato.mqtt.LastWillConfig
import com.zomato.mqtt.MqttConfig

class ZMqttConfig : MqttConfig {
    override val serverUri: String
        get() = ChatCoreResourceUtils.getMqttInitData()?.mqttServerUri ?: ""

    override val lastWill: LastWillConfig?
        get() = ChatCoreResourceUtils.getPresenceStatusLastWill()

    override val clientId: String
        get() = ChatCoreResourceUtils.getMqttInitData()?.mqttClientId ?: ""

    override fun isDebugEnabled(): Boolean = false

    override fun ignoreTimeStamp(): Boolean {
        return true
    }
}
