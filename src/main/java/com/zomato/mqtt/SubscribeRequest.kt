/*
 * Queued client request to subscribe a subscriber to a list of subscriptions; resetStatus puts it
 * back to QUEUED.
 */
package com.zomato.mqtt

internal class SubscribeRequest (val subscriptions: ArrayList<MqttSubscription>, val subscriber: MqttSubscriber) : ClientRequest {
    override var status = RequestStatus.QUEUED

    override val requestType = RequestType.SUBSCRIBE

    override fun resetStatus() {
        status = RequestStatus.QUEUED
    }
}
