package com.zomato.mqtt

/**
 * Where a queued request stands: waiting to be sent, sent and awaiting its listener, or cancelled
 * while in flight (its subscriber no longer wants it).
 */
internal enum class RequestStatus {
    QUEUED,
    PROCESSING,
    INVALIDATED
}
