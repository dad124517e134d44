/*
 * Handles the completion of an unsubscribe call. Both outcomes stop the UNSUBSCRIBE_REQUEST trace
 * with the server URI and the topics, report to the tracker, and log the store state in debug
 * mode. They then act on the run of PROCESSING requests at the head of requestQueue: that run is
 * removed on success and reset to queued on failure. Afterwards control goes to
 * checkLifecycleAndProceed rather than drainRequestQueue.
 */
package com.zomato.mqtt

import com.zomato.mqtt.init.ZMqtt
import org.eclipse.paho.client.mqttv3.IMqttActionListener
import org.eclipse.paho.client.mqttv3.IMqttToken

internal class UnsubscribeActionListener(topics: Array<String>, private val client: ZMqttClient) :
    IMqttActionListener {

    /**
     * Only this string is kept; the topics array itself is not stored.
     */
    private val formattedTopics = topics.contentToString()
    override fun onSuccess(token: IMqttToken?) {
        ZMqttClient.logDebug(client, "unsubscribe success $formattedTopics")
        ZMqtt.communicator?.stopFirebasePerfTrace(
            traceType = "UNSUBSCRIBE_REQUEST",
            attributes = HashMap<String, String>().apply {
                put("SERVER_URI", client.config.serverUri)
                put("REQUEST_TOPICS", formattedTopics)
            },
        )
        client.tracker?.onUnsubscribe(formattedTopics)
        // Remove the leading in-flight requests
        val itr = client.requestQueue.iterator()
        // For example, [processing, processing, queued] leaves just the queued request; request
        // types are not checked.
        while (itr.hasNext()) {
            val request = itr.next()
            if (request.status == RequestStatus.PROCESSING) {
                itr.remove()
            } else {
                break
            }
        }
        if (client.debugEnabled) {
            client.subscriptionStore.dumpState { reportSuccess(client, it) }
        }
        // Hands control to checkLifecycleAndProceed instead of draining the queue, unlike the
        // publish and subscribe listeners.
        client.checkLifecycleAndProceed()
    }

    override fun onFailure(token: IMqttToken?, exception: Throwable?) {
        ZMqttClient.logError(client, "unsubscribe fail", exception)
        ZMqtt.communicator?.stopFirebasePerfTrace(
            traceType = "UNSUBSCRIBE_REQUEST",
            attributes = HashMap<String, String>().apply {
                put("SERVER_URI", client.config.serverUri)
                put("REQUEST_TOPICS", formattedTopics)
            },
        )
        client.tracker?.onUnsubscribeFail(formattedTopics)

        // Requeue the leading in-flight requests
        val itr = client.requestQueue.iterator()
        // Resets each leading in-flight request so it can be sent again, and stops at the first
        // request that is not processing.
        while (itr.hasNext()) {
            val request = itr.next()
            if (request.status == RequestStatus.PROCESSING) {
                request.resetStatus()
            } else {
                break
            }
        }

        if (client.debugEnabled) {
            client.subscriptionStore.dumpState { reportFailure(client, it) }
        }
        client.checkLifecycleAndProceed()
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
