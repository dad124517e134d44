/*
 * Reports each uncaught coroutine exception it receives through trackTopLevelCoroutineException,
 * tagged with the SEND_EVENT_RECEIPT endpoint constant. Registered under
 * CoroutineExceptionHandler.Key, it replaces any other handler in a context it joins.
 */
package com.zomato.chatsdk.chatsdk

import com.zomato.chatsdk.chatcorekit.network.service.ChatCoreApiServiceEndPoints
import com.zomato.chatsdk.utils.helpers.trackTopLevelCoroutineException
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

class SendEventReceiptExceptionHandler(key: CoroutineExceptionHandler.Key) : AbstractCoroutineContextElement (
    key
), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        trackTopLevelCoroutineException(
            exception,
            ChatCoreApiServiceEndPoints.SEND_EVENT_RECEIPT
        )
    }
}
