package com.zomato.mqtt

/**
 * Adds a callback that also carries the topic the message arrived on.
 */
interface MqttSubscriberV2 : MqttSubscriber {
    /**
     * Invoked when broker sends a message for a subscribed topic
     * @see MqttSubscriber
     */
    fun onMessageReceivedWithTopic(type: String, message: String, topic: String)
}
