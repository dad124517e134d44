/*
 * Forwards any uncaught exception from its coroutine to trackTopLevelCoroutineException under the
 * log key "send_multimedia_message_flow".
 */
package com.zomato.chatsdk.viewmodels

import com.zomato.chatsdk.utils.helpers.trackTopLevelCoroutineException
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

class SendMultimediaExceptionHandler(
    key: CoroutineExceptionHandler.Key
) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {

    override fun handleException(context: CoroutineContext, e: Throwable) {
        // No endpoint is passed here, so that parameter keeps its default value.
        trackTopLevelCoroutineException(
            throwable = e,
            logKey = "send_multimedia_message_flow"
        )
    }
}
