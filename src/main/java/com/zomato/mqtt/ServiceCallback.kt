package com.zomato.mqtt

import org.eclipse.paho.android.service.MqttTraceHandler

/**
 * Receives the Paho service's trace output and logs it through the client, so it shows only when
 * the client's config enables debugging.
 */
internal class ServiceCallback(private val client: ZMqttClient) : MqttTraceHandler {

    override fun traceDebug(tag: String?, message: String?) {
        ZMqttClient.logDebug(client, "$tag: $message")
    }

    override fun traceError(tag: String?, message: String?) {
        ZMqttClient.logError(client, "$tag: $message", null)
    }

    override fun traceException(tag: String?, message: String?, e: Exception?) {
        ZMqttClient.logError(client, "$tag: $message", e)
    }
}
