/*
 * Reports each uncaught coroutine exception it receives through trackTopLevelCoroutineException,
 * tagged with the class name "ChatSDKBaseRepo". ChatSDKBaseRepo.attachScope adds it to scopes
 * under CoroutineExceptionHandler.Key.
 */
package com.zomato.chatsdk.chatsdk

import com.zomato.chatsdk.utils.helpers.trackTopLevelCoroutineException
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

class CoroutineErrorHandler(key: CoroutineExceptionHandler.Key) : AbstractCoroutineContextElement (
    key
), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        trackTopLevelCoroutineException(
            exception,
            className = "ChatSDKBaseRepo"
        )
    }
}
