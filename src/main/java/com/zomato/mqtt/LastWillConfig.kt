package com.zomato.mqtt

/**
 * Defines the last-will configuration to publish whenever this client abruptly dies
 *
 * @param topic The last-will topic
 * @param payload The message to publish on the [topic]
 * @param qos The quality of service level
 * @param isRetained Whether the message is retained
 */
data class LastWillConfig (val topic: String, val payload: String, val qos: Int, val isRetained: Boolean)
