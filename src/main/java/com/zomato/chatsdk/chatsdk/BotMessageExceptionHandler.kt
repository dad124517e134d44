/*
 * Coroutine exception handler that reports uncaught failures through
 * trackTopLevelCoroutineException under the log tag "bot_message_retry", except cancellations,
 * which it ignores.
 */
package com.zomato.chatsdk.chatsdk

import com.zomato.chatsdk.utils.helpers.trackTopLevelCoroutineException
import java.util.concurrent.CancellationException
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

class BotMessageExceptionHandler(key: CoroutineExceptionHandler.Key) :
    AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        // Coroutine cancellation exceptions are this same JVM type, so an ordinary job
        // cancellation is never reported here.
        if(exception !is CancellationException){
            trackTopLevelCoroutineException(exception, logs ="bot_message_retry")
        }
    }
}
