/*
 * Keeps one process-wide MQTT client, built lazily by getOrCreateClient and released by
 * clearMqttClient. Creation and clearing lock on the object, and the volatile field lets the
 * common path return an existing client without locking.
 */
package com.zomato.chatsdk.chatcorekit.mqtt

import android.content.Context

import com.zomato.mqtt.MqttConfig
import com.zomato.mqtt.ZMqttClient

object MqttClientProvider {
    @JvmField
    @Volatile
    var mqttClient: ZMqttClient? = null

    // Client id captured when the current client was built
    @Volatile
    private var builtClientId: Any? = null

    fun getOrCreateClient(
        context: Context,
        zMqttConfig: MqttConfig = ZMqttConfig(),
    ): ZMqttClient {
        // Drop the existing client when it was created for a different client id
        val existingClientId = mqttClient?.let { builtClientId }
        if (existingClientId != null && existingClientId != zMqttConfig.clientId) {
            clearMqttClient()
        }

        return mqttClient ?: synchronized(this) {
            mqttClient ?: ZMqttClient(context, zMqttConfig, ZMqttTracker).also {
                builtClientId = zMqttConfig.clientId
                mqttClient = it
            }
        }
    }

    fun getClient(): ZMqttClient? {
        return mqttClient
    }

    fun clearMqttClient() {
        synchronized(this) {
            mqttClient?.clearClient("CHAT SDK")
            mqttClient = null
        }
    }
}
