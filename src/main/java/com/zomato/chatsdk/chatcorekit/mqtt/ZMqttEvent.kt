/*
 * Lists the MQTT client events the chat SDK passes around: subscription and publish results,
 * connection and disconnection outcomes, received messages, incoming requests and logged
 * exceptions. Being sealed, every subtype lives here, so a when over ZMqttEvent without an else
 * branch must name each one and stops compiling when a subtype is added.
 */
package com.zomato.chatsdk.chatcorekit.mqtt

import com.zomato.mqtt.ExternalRequestType

sealed class ZMqttEvent {
    class OnSubscribe(val topics: String) : ZMqttEvent()

    class OnUnsubscribe(val topics: String) : ZMqttEvent()

    class OnSubscribeFail(val topics: String) : ZMqttEvent()

    class OnUnsubscribeFail(val topics: String) : ZMqttEvent()

    class OnPublish(val topics: String) : ZMqttEvent()

    class OnBeforeConnectionStatusChanged(val presentConnectionStatus: Boolean, val futureConnectionStatus: Boolean) : ZMqttEvent()

    class OnPublishFail(val topics: String) : ZMqttEvent()

    class OnMessageReceive(
        val id: String,
        val topic: String,
        val keep: Boolean,
        val timestamp: Long
    ) : ZMqttEvent()

    /**
     * Unlike the other topic-carrying events, topics may be null here.
     */
    class OnDisconnect(val topics: String?) : ZMqttEvent()

    class OnConnectSuccess(val reconnect: Boolean) : ZMqttEvent()

    /**
     * Has no fields but is a class, not an object, so match it with is rather than by equality.
     */
    class OnDisconnectSuccess : ZMqttEvent()

    class OnConnectFail(val exception: Throwable?, val asyncTaskActionTokenReasonCode: Int?, val connectRetryCount: Int) :
        ZMqttEvent()

    class OnDisconnectFail(val exception: Throwable?, val asyncTaskActionTokenReasonCode: Int?) : ZMqttEvent()

    class OnConnectRequest(val retryCount: Int, val isProcessInResumedState: Boolean): ZMqttEvent()

    class OnRequestReceived(val requestType: ExternalRequestType, val topics: String) : ZMqttEvent()

    class LogException(
        val tag: String,
        val message: String,
        val e: Exception?
    ) : ZMqttEvent()

    class IsConnectedExceptionRaised(
        val clientHandle: String?,
        val exceptionMessage: String?,
        val returnFromProcessRequestQueue: Boolean
    ) : ZMqttEvent()
}
