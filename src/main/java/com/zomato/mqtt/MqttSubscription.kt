package com.zomato.mqtt

/**
 * Defines a subscribable topic and the preferred Quality of Service level
 *
 * @param topic The topic that will be subscribed to
 * @param qos An int denoting the preferred QoS for this topic
 * @param timestamp The subscription time, in seconds
 */
class MqttSubscription @JvmOverloads constructor(val topic: String, val qos: Int, val timestamp: Long = System.currentTimeMillis() / 1000)
