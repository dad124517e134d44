/*
 * Queued client request to unsubscribe a list of topics; resetStatus puts it back to QUEUED.
 */
package com.zomato.mqtt

internal class UnsubscribeRequest (val topics: ArrayList<String>) : ClientRequest {
    override var status = RequestStatus.QUEUED

    override val requestType = RequestType.UNSUBSCRIBE

    override fun resetStatus() {
        status = RequestStatus.QUEUED
    }
}
