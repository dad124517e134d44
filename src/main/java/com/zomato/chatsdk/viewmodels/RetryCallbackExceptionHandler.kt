/*
 * Reports uncaught exceptions from coroutines that carry this handler with the call-again endpoint
 * and the tag "retry_callback_request". Because it is keyed by CoroutineExceptionHandler, it
 * replaces any other exception handler in a context.
 */
package com.zomato.chatsdk.viewmodels

import com.zomato.chatsdk.chatcorekit.network.service.ChatCoreApiServiceEndPoints
import com.zomato.chatsdk.utils.helpers.trackTopLevelCoroutineException
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

class RetryCallbackExceptionHandler : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        trackTopLevelCoroutineException(exception, ChatCoreApiServiceEndPoints.POST_REQUEST_CALL_AGAIN, "retry_callback_request")
    }
}
