/*
 * Serializable topic and QoS pair, equal when both fields match.
 */
package com.zomato.mqtt

import java.io.Serializable

data class MqttSubscriptionData(val topic:String, val qos: Int) : Serializable
