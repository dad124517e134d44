package com.zomato.chatsdk.repositories.data

/**
 * The kind of a queued outgoing message, which picks the API that sends it.
 */
enum class MessageType {
    TEXT,
    REPLY,
    MEDIA,
    EMAIL,
    LOCATION,
    REVIEW,
    POLL_RESPONSE,
    JOURNEY_ACTION
}
