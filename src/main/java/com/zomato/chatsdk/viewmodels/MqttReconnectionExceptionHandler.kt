/*
 * Handles an uncaught exception in the MQTT reconnection coroutine by asking the view model's
 * mqttManager to reconnect, then reporting the exception with no endpoint and the tag
 * "mqtt_reconnection_flow".
 */
package com.zomato.chatsdk.viewmodels

import com.zomato.chatsdk.utils.helpers.trackTopLevelCoroutineException
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

class MqttReconnectionExceptionHandler(private val vm: CallbackActivityVM) : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        vm.mqttManager.reconnect(true, 200)
        trackTopLevelCoroutineException(exception, null, "mqtt_reconnection_flow")
    }
}
