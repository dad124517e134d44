/*
 * Holds an app-wide list of listeners and passes each received message to each one, in the order
 * they were added.
 */
package com.zomato.mqtt.common

import java.util.concurrent.CopyOnWriteArrayList
import org.eclipse.paho.client.mqttv3.MqttMessage

/**
 * To listen to received MQTT messages application wide.
 */
object ZMqttMessageListener {

    /**
     * Copy-on-write, so adding or removing listeners during dispatch does not disturb an iteration
     * already in progress.
     */
    private val list = CopyOnWriteArrayList<ZMqttListener>()

    /**
     * A null listener is ignored and returns null; adding the same listener twice delivers each
     * message to it twice.
     */
    fun addMqttListener(mqttListener: ZMqttListener?) = mqttListener?.let {
        list.add(it)
    }

    fun removeMqttListener(mqttListener: ZMqttListener?) = mqttListener?.let {
        list.remove(it)
    }

    fun onMessageReceived(topic: String, message: MqttMessage) {
        list.forEach {
            it.onMessageReceived(topic, message)
        }
    }
}
