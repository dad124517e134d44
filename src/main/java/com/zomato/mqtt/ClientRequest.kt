package com.zomato.mqtt

/**
 * A request waiting in ZMqttClient's queue until the client is connected and the requests before
 * it are done.
 */
internal interface ClientRequest {
    var status: RequestStatus

    val requestType: RequestType

    /**
     * Puts the request back into the QUEUED state so it is sent again.
     */
    fun resetStatus()
}
