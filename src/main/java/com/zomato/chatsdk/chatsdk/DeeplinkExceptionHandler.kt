/*
 * Coroutine exception handler that reports every uncaught exception, cancellations included,
 * through trackTopLevelCoroutineException under the log tag "send_deeplink_message".
 */
package com.zomato.chatsdk.chatsdk

import com.zomato.chatsdk.utils.helpers.trackTopLevelCoroutineException
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

class DeeplinkExceptionHandler(key: CoroutineExceptionHandler.Key) :
    AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        trackTopLevelCoroutineException(exception, logs = "send_deeplink_message")
    }
}
