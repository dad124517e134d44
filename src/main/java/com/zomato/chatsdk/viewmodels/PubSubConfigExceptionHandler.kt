package com.zomato.chatsdk.viewmodels

import com.zomato.chatsdk.chatcorekit.network.service.ChatCoreApiServiceEndPoints
import com.zomato.chatsdk.utils.helpers.trackTopLevelCoroutineException
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

/**
 * Reports uncaught pub/sub config failures against GET_PUB_SUB_CONFIG, grouped under the
 * mqtt_reconnection_flow label.
 */
class PubSubConfigExceptionHandler(
    key: CoroutineExceptionHandler.Key
) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {

    constructor() : this(CoroutineExceptionHandler)

    /**
     * Shares the mqtt_reconnection_flow key with MqttReconnectExceptionHandler. The endpoint tells
     * the two apart, and no reconnect is triggered here.
     */
    override fun handleException(context: CoroutineContext, e: Throwable) {
        trackTopLevelCoroutineException(
            throwable = e,
            endPoint = ChatCoreApiServiceEndPoints.GET_PUB_SUB_CONFIG,
            logKey = "mqtt_reconnection_flow"
        )
    }
}
