/*
 * Callback that gets one received MQTT message together with its topic.
 */
package com.zomato.mqtt.common

import org.eclipse.paho.client.mqttv3.MqttMessage

interface ZMqttListener {

    fun onMessageReceived(topic: String, message: MqttMessage)
}
