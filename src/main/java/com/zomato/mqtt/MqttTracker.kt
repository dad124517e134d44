/*
 * Receives MQTT client events for tracking: connect requests and results, publish, subscribe and
 * unsubscribe outcomes, disconnects, received and relayed messages, and logged exceptions. All
 * arguments are plain values, so an implementation can forward them without holding client state.
 */
package com.zomato.mqtt

interface MqttTracker {
    fun onConnectRequest(retryCount: Int, isProcessInResumedState:Boolean, receiversCount: Int?, isCommunicatorPresent: Boolean?)
    fun onPublish(topic: String)
    fun onPublishFail(topic: String)
    /**
     * Takes topics as one String, while onSubscribedWithTimestamp reports a single topic with its
     * timestamp.
     */
    fun onSubscribe(topics: String)
    fun onSubscribedWithTimestamp(topic: String, timestamp: Long)
    fun onUnsubscribe(topics: String)
    fun onSubscribeFail(topics: String)
    fun onUnsubscribeFail(topics: String)
    fun onConnectSuccess(reconnect: Boolean)
    /**
     * The reason code and clientId are nullable because a failure may arrive without a token or an
     * id.
     */
    fun onConnectFail(exception: Throwable?, asyncTaskActionTokenReasonCode: Int?, connectRetryCount: Int, clientId: String?)
    fun onDisconnect(cause: String)
    fun onDisconnectSuccess()
    fun onDisconnectFail(exception: Throwable?, asyncTaskActionTokenReasonCode: Int?)
    fun onMessageReceive(
        id: String,
        topic: String,
        keep: Boolean,
        timestamp: Long,
        previousMsgTimestamp: Long,
        payload: String
    )

    fun onRequestReceived(requestType: ExternalRequestType, topics: String)
    fun onOldMessageRelayedToSubscribers(subscriber: MqttSubscriber, topic: String)
    /**
     * The subscriber may be null here, unlike in onOldMessageRelayedToSubscribers.
     */
    fun onMessageRelayedToSubscribers(subscriber: MqttSubscriber?, topic: String)
    fun onBeforeConnectionStatusChanged(presentConnectionStatus: Boolean, futureConnectionStatus: Boolean)
    fun clearClient(source: String)
    fun isConnectedExceptionRaised(clientHandle: String, exceptionMessage: String, returnFromProcessRequestQueue: Boolean)
    fun logException(tag: String, message: String, e: Exception)
}
