/*
 * Coroutine exception handler for sending several text bubbles at once. An uncaught exception
 * becomes an internal-error response that is posted to multiMessageLiveData with the whole message
 * list, then tracked under the send_multi_failed_message_flow source.
 */
package com.zomato.chatsdk.repositories

import com.zomato.chatsdk.chatcorekit.network.response.ChatCoreBaseResponse
import com.zomato.chatsdk.chatuikit.data.TextBubbleData
import com.zomato.chatsdk.utils.helpers.trackTopLevelCoroutineException
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

class MultiMessageExceptionHandler(
    key: CoroutineExceptionHandler.Key,
    private val repo: ChatSDKMainActivityRepo,
    private val messages: List<TextBubbleData>
) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {

    override fun handleException(context: CoroutineContext, exception: Throwable) {
        // The full list is posted, so every bubble in the batch shares the one error.
        repo.multiMessageLiveData.postValue(
            Pair(
                messages,
                ChatCoreBaseResponse.baseInternalErrorResponseTypeConverter(exception.toString())
            )
        )
        trackTopLevelCoroutineException(
            throwable = exception,
            source = "send_multi_failed_message_flow"
        )
    }
}
