package com.zomato.mqtt

/**
 * The kind of a queued request; consecutive requests of one kind are sent together.
 */
internal enum class RequestType {
    SUBSCRIBE,
    UNSUBSCRIBE,
    PUBLISH
}
