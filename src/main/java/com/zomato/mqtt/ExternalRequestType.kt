package com.zomato.mqtt

/**
 * The public call a request came in through, as reported to MqttTracker.onRequestReceived.
 */
enum class ExternalRequestType {
    SUBSCRIBE,
    DIFFSUBSCRIBE,
    UNSUBSCRIBE,
    PUBLISH
}
