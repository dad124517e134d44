/*
 * Reports uncaught exceptions from coroutines that carry this handler with the cancel-callback
 * endpoint and the tag "retry_callback_request". RetryCallbackExceptionHandler uses the same tag,
 * so only the endpoint tells the two reports apart.
 */
package com.zomato.chatsdk.viewmodels

import com.zomato.chatsdk.chatcorekit.network.service.ChatCoreApiServiceEndPoints
import com.zomato.chatsdk.utils.helpers.trackTopLevelCoroutineException
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

class RetryCancelCallbackExceptionHandler: AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        trackTopLevelCoroutineException(exception, ChatCoreApiServiceEndPoints.POST_CANCEL_CALLBACK, "retry_callback_request")
    }
}
