package com.zomato.mqtt

/**
 * Interface needed to be implemented to receive messages from connected MQTT broker
 */
interface MqttSubscriber {
    /**
     * Invoked when broker sends a message for a subscribed topic
     */
    fun onMessageReceived(type: String, message: String)

    /**
     * Invoked when a topic is subscribed successfully on the MQTT broker
     */
    fun onTopicSubscribed(topic: Array<String>) {}
    /**
     * To be invoked when the app (process) goes from background to foreground
     */
    fun onBackgroundToForeground(timeLeftToReachThreshold: Long) {}
}
