package com.zomato.mqtt

/**
 * A subscriber that also wants to know when a message older than the last one on its topic
 * arrives; such a message is not passed to onMessageReceived.
 */
interface LegacyMqttSubscriber : MqttSubscriber {
    fun onOldMessageReceived()
}
