/*
 * Queued client request to publish a message string on one topic; resetStatus puts it back to
 * QUEUED.
 */
package com.zomato.mqtt

internal class PublishRequest (val topic: String, val message: String) : ClientRequest {
    override var status = RequestStatus.QUEUED

    override val requestType = RequestType.PUBLISH

    override fun resetStatus() {
        status = RequestStatus.QUEUED
    }
}
