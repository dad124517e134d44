/*
 * Implements MqttTracker as a single object, so one events flow is shared by every collector.
 * Almost every callback goes through track, which first offers a ZMqttEvent to the flow when one
 * is given and then logs the event name with its metadata. The subscribed-with-timestamp,
 * old-message-relayed, message-relayed and clear-client callbacks log without emitting.
 * logException bypasses track: it emits its event and then passes the exception to
 * logAndPrintException, so it logs no MQTT_ name.
 */
package com.zomato.chatsdk.chatcorekit.mqtt

import com.zomato.chatsdk.chatcorekit.tracking.ZChatSDKLogger
import com.zomato.mqtt.ExternalRequestType
import com.zomato.mqtt.MqttSubscriber
import com.zomato.mqtt.MqttTracker
import kotlinx.coroutines.flow.MutableSharedFlow

/**
 * Sends the chat MQTT client's events to the chat event table, one MQTT_* event each, and hands
 * them on as [ZMqttEvent]s to the open chat windows' view models ([events]).
 */
object ZMqttTracker : MqttTracker {

    /** The client's events as they happen; nothing is kept for a collector that comes later. */
    val events = MutableSharedFlow<ZMqttEvent>(extraBufferCapacity = 64)

    /**
     * tryEmit never suspends. With no collectors the event is dropped, and when collectors have
     * filled all 64 buffer slots it returns false and the event is lost. The log call runs either
     * way. Each metadata value is turned into a string with toString, so a null exception logs as
     * "null" and a retry count of 3 logs as "3".
     */
    private fun track(ename: String, vararg metadata: Pair<String, Any?>, event: ZMqttEvent? = null) {
        event?.let { events.tryEmit(it) }
        ZChatSDKLogger.trackJumboLogs(ename, hashMapOf(*metadata.map { it.first to it.second.toString() }.toTypedArray()))
    }

    /**
     * retryCount and isProcessInResumedState go both into the log and into the event.
     */
    override fun onConnectRequest(retryCount: Int, isProcessInResumedState: Boolean, receiversCount: Int?, isCommunicatorPresent: Boolean?) =
        track("MQTT_CONNECT_REQUEST", "retryCount" to retryCount, "isResumed" to isProcessInResumedState,
            event = ZMqttEvent.OnConnectRequest(retryCount, isProcessInResumedState))

    override fun onPublish(topic: String) = track("MQTT_PUBLISH", "topic" to topic, event = ZMqttEvent.OnPublish(topic))
    override fun onPublishFail(topic: String) = track("MQTT_PUBLISH_FAIL", "topic" to topic, event = ZMqttEvent.OnPublishFail(topic))
    override fun onSubscribe(topics: String) = track("MQTT_SUBSCRIBE", "topics" to topics, event = ZMqttEvent.OnSubscribe(topics))
    override fun onSubscribedWithTimestamp(topic: String, timestamp: Long) =
        track("MQTT_SUBSCRIBED", "topic" to topic, "timestamp" to timestamp)
    override fun onUnsubscribe(topics: String) = track("MQTT_UNSUBSCRIBE", "topics" to topics, event = ZMqttEvent.OnUnsubscribe(topics))
    override fun onSubscribeFail(topics: String) = track("MQTT_SUBSCRIBE_FAIL", "topics" to topics, event = ZMqttEvent.OnSubscribeFail(topics))
    override fun onUnsubscribeFail(topics: String) = track("MQTT_UNSUBSCRIBE_FAIL", "topics" to topics, event = ZMqttEvent.OnUnsubscribeFail(topics))
    override fun onConnectSuccess(reconnect: Boolean) = track("MQTT_CONNECT_SUCCESS", "reconnect" to reconnect, event = ZMqttEvent.OnConnectSuccess(reconnect))

    /**
     * The client id goes into the log only. The event carries the error, reason code and retry
     * count.
     */
    override fun onConnectFail(exception: Throwable?, asyncTaskActionTokenReasonCode: Int?, connectRetryCount: Int, clientId: String?) =
        track("MQTT_CONNECT_FAIL", "error" to exception, "reasonCode" to asyncTaskActionTokenReasonCode, "retryCount" to connectRetryCount, "clientId" to clientId,
            event = ZMqttEvent.OnConnectFail(exception, asyncTaskActionTokenReasonCode, connectRetryCount))

    override fun onDisconnect(cause: String) = track("MQTT_DISCONNECT", "cause" to cause, event = ZMqttEvent.OnDisconnect(cause))
    override fun onDisconnectSuccess() = track("MQTT_DISCONNECT_SUCCESS", event = ZMqttEvent.OnDisconnectSuccess())
    override fun onDisconnectFail(exception: Throwable?, asyncTaskActionTokenReasonCode: Int?) =
        track("MQTT_DISCONNECT_FAIL", "error" to exception, "reasonCode" to asyncTaskActionTokenReasonCode,
            event = ZMqttEvent.OnDisconnectFail(exception, asyncTaskActionTokenReasonCode))

    /**
     * The log records id, topic and timestamp. The event also carries keep.
     */
    override fun onMessageReceive(id: String, topic: String, keep: Boolean, timestamp: Long, previousMsgTimestamp: Long, payload: String) =
        track("MQTT_MESSAGE_RECEIVED", "id" to id, "topic" to topic, "timestamp" to timestamp,
            event = ZMqttEvent.OnMessageReceive(id, topic, keep, timestamp))

    /**
     * requestType is logged through its toString.
     */
    override fun onRequestReceived(requestType: ExternalRequestType, topics: String) =
        track("MQTT_REQUEST_RECEIVED", "type" to requestType, "topics" to topics, event = ZMqttEvent.OnRequestReceived(requestType, topics))

    override fun onOldMessageRelayedToSubscribers(subscriber: MqttSubscriber, topic: String) =
        track("MQTT_OLD_MESSAGE_RELAYED", "topic" to topic)

    override fun onMessageRelayedToSubscribers(subscriber: MqttSubscriber?, topic: String) =
        track("MQTT_MESSAGE_RELAYED", "topic" to topic)

    /**
     * Logged as from and to: the present status first, then the future one.
     */
    override fun onBeforeConnectionStatusChanged(presentConnectionStatus: Boolean, futureConnectionStatus: Boolean) =
        track("MQTT_CONNECTION_STATUS_CHANGE", "from" to presentConnectionStatus, "to" to futureConnectionStatus,
            event = ZMqttEvent.OnBeforeConnectionStatusChanged(presentConnectionStatus, futureConnectionStatus))

    override fun clearClient(source: String) = track("MQTT_CLEAR_CLIENT", "source" to source)

    override fun isConnectedExceptionRaised(clientHandle: String, exceptionMessage: String, returnFromProcessRequestQueue: Boolean) =
        track("MQTT_IS_CONNECTED_EXCEPTION", "client" to clientHandle, "error" to exceptionMessage,
            event = ZMqttEvent.IsConnectedExceptionRaised(clientHandle, exceptionMessage, returnFromProcessRequestQueue))

    /**
     * The tag and message reach only the event. The log gets the exception alone.
     */
    override fun logException(tag: String, message: String, e: Exception) {
        events.tryEmit(ZMqttEvent.LogException(tag, message, e))
        ZChatSDKLogger.logAndPrintException(e)
    }
}
