/*
 * Reports uncaught exceptions from coroutines that carry this handler, tagging them with the
 * cancel-callback endpoint and "cancel_callback_request". Because it is keyed by
 * CoroutineExceptionHandler, adding it to a context replaces any other exception handler there.
 */
package com.zomato.chatsdk.viewmodels

import com.zomato.chatsdk.chatcorekit.network.service.ChatCoreApiServiceEndPoints
import com.zomato.chatsdk.utils.helpers.trackTopLevelCoroutineException
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

class CancelCallbackExceptionHandler : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        trackTopLevelCoroutineException(exception, ChatCoreApiServiceEndPoints.POST_CANCEL_CALLBACK, "cancel_callback_request")
    }
}
