/*
 * Handles the completion of one subscribe call for `topics` made for `subscriber`. Both outcomes
 * stop the SUBSCRIBE_REQUEST trace with the server URI and the topics, report to the tracker, log
 * the store state in debug mode, then call drainRequestQueue. On success it walks the queue from
 * the head. In-flight subscribe requests become client subscriptions, and invalidated ones are
 * dropped. Then the subscriber is told. On failure, in-flight requests are put back to queued so a
 * later drain resends them.
 */
package com.zomato.mqtt

import com.zomato.mqtt.init.ZMqtt
import org.eclipse.paho.client.mqttv3.IMqttActionListener
import org.eclipse.paho.client.mqttv3.IMqttToken

internal class SubscribeActionListener(
    private val topics: Array<String>,
    private val client: ZMqttClient,
    private val subscriber: MqttSubscriber,
) : IMqttActionListener {

    /**
     * Formatted once and reused as log text, trace attribute and tracker argument; for example
     * arrayOf("a", "b") becomes "[a, b]".
     */
    private val formattedTopics = topics.contentToString()

    override fun onSuccess(token: IMqttToken?) {
        ZMqttClient.logDebug(client, "subscribe success $formattedTopics")
        ZMqtt.communicator?.stopFirebasePerfTrace(
            traceType = "SUBSCRIBE_REQUEST",
            attributes = HashMap<String, String>().apply {
                put("SERVER_URI", client.config.serverUri)
                put("REQUEST_TOPICS", formattedTopics)
            },
        )
        val itr = client.requestQueue.iterator()
        // Move processed subscribe requests into the subscriptions, dropping invalidated ones
        while (itr.hasNext()) {
            val request = itr.next()
            // Requests of other types are passed over with their status untouched, and the walk
            // goes on past them.
            if (request.requestType != RequestType.SUBSCRIBE) continue
            if (request.status == RequestStatus.PROCESSING) {
                // Relies on requestType SUBSCRIBE always meaning a SubscribeRequest. Any
                // other class throws ClassCastException here.
                client.addToSubscriptions(request as SubscribeRequest)
                itr.remove()
            } else if (request.status == RequestStatus.INVALIDATED) {
                itr.remove()
            } else {
                // Stops at the first subscribe request that is neither processing nor invalidated.
                // For example, [SUB processing, SUB invalidated, SUB queued] leaves only the
                // queued one in the queue.
                break
            }
        }
        // Runs only after the queue has been updated, so the subscriptions already include these
        // requests.
        subscriber.onTopicSubscribed(topics)
        client.tracker?.onSubscribe(formattedTopics)
        if (client.debugEnabled) {
            client.subscriptionStore.dumpState { reportSuccess(client, it) }
        }
        client.drainRequestQueue()
    }

    override fun onFailure(token: IMqttToken?, exception: Throwable?) {
        ZMqttClient.logError(client, "subscribe fail", exception)
        ZMqtt.communicator?.stopFirebasePerfTrace(
            traceType = "SUBSCRIBE_REQUEST",
            attributes = HashMap<String, String>().apply {
                put("SERVER_URI", client.config.serverUri)
                put("REQUEST_TOPICS", formattedTopics)
            },
        )
        client.tracker?.onSubscribeFail(formattedTopics)
        val itr = client.requestQueue.iterator()
        // Requeue in-flight requests and drop invalidated ones until a queued request is reached
        while (itr.hasNext()) {
            // Unlike the success walk, this one does not check the request type, so an in-flight
            // request of any type is reset.
            val request = itr.next()
            if (request.status == RequestStatus.INVALIDATED) {
                itr.remove()
            } else if (request.status == RequestStatus.PROCESSING) {
                request.resetStatus()
            } else if (request.status == RequestStatus.QUEUED) {
                // Only QUEUED ends the walk; a processing request is reset and kept in the queue.
                break
            }
        }
        if (client.debugEnabled) {
            client.subscriptionStore.dumpState { reportFailure(client, it) }
        }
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
