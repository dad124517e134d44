package com.zomato.chatsdk.viewmodels

import com.zomato.chatsdk.utils.helpers.trackTopLevelCoroutineException
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

class MqttReconnectExceptionHandler(
    key: CoroutineExceptionHandler.Key,
    private val viewModel: ChatSDKMainActivityVM
) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {

    override fun handleException(context: CoroutineContext, e: Throwable) {
        // Schedules a forced reconnect before tracking, so reconnection is requested even if
        // logging throws.
        viewModel.mqttManager.reconnect(isForced = true, reconnectDelay = 200)
        trackTopLevelCoroutineException(
            throwable = e,
            logKey = "mqtt_reconnection_flow"
        )
    }
}
