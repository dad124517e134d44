/*
 * Reacts to the result of an asynchronous publish for one topic. Both outcomes stop the
 * PUBLISH_REQUEST perf trace tagged with the topic, notify the tracker, log the subscription store
 * state when debug is enabled, and finally call drainRequestQueue so the next queued request is
 * sent. Success removes the head of requestQueue. Failure keeps the head and resets its status, so
 * it is sent again.
 */
package com.zomato.mqtt

import com.zomato.mqtt.init.ZMqtt
import org.eclipse.paho.client.mqttv3.IMqttActionListener
import org.eclipse.paho.client.mqttv3.IMqttToken

internal class PublishActionListener(
    private val client: ZMqttClient,
    private val topic: String,
) : IMqttActionListener {

    override fun onSuccess(token: IMqttToken?) {
        ZMqttClient.logDebug(client, "publish success $topic")
        ZMqtt.communicator?.stopFirebasePerfTrace(
            traceType = "PUBLISH_REQUEST",
            attributes = HashMap<String, String>().apply {
                put("PUBLISH_TOPIC", topic)
            },
        )
        client.tracker?.onPublish(topic)
        // Treats the head of the queue as the publish that just finished. Removing it lets the
        // next drain move on to the following request.
        client.requestQueue.remove()
        if (client.debugEnabled) {
            client.subscriptionStore.dumpState { reportSuccess(client, it) }
        }
        // Runs last, so the drain only sees the queue after the head has been removed or reset.
        client.drainRequestQueue()
    }

    override fun onFailure(token: IMqttToken?, exception: Throwable?) {
        ZMqttClient.logError(client, "publish fail", exception)
        ZMqtt.communicator?.stopFirebasePerfTrace(
            traceType = "PUBLISH_REQUEST",
            attributes = HashMap<String, String>().apply {
                put("PUBLISH_TOPIC", topic)
            },
        )
        client.tracker?.onPublishFail(topic)
        // Put the failed request back into the queued state
        client.requestQueue.peek().resetStatus()
        if (client.debugEnabled) {
            client.subscriptionStore.dumpState { reportFailure(client, it) }
        }
        // The reset request is still at the head, so this drain picks it up again first.
        client.drainRequestQueue()
    }

    private companion object {
        fun reportSuccess(client: ZMqttClient, message: String) {
            ZMqttClient.logInfo(client, message)
        }

        fun reportFailure(client: ZMqttClient, message: String) {
            ZMqttClient.logInfo(client, message)
        }
    }
}
