/*
 * Coroutine exception handler for a single queued message send. It posts the queue entry's message
 * id, with an internal-error response built from the exception text, to sendMessageLiveData, then
 * tracks the exception under send_message_flow.
 */
package com.zomato.chatsdk.repositories

import com.zomato.chatsdk.chatcorekit.network.response.ChatCoreBaseResponse
import com.zomato.chatsdk.repositories.data.SendMessageQueueData
import com.zomato.chatsdk.utils.helpers.trackTopLevelCoroutineException
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

/**
 * AbstractCoroutineContextElement uses the key given here to find this element in a coroutine
 * context.
 */
class SendMessageExceptionHandler(
    key: CoroutineExceptionHandler.Key,
    private val repo: ChatSDKMainActivityRepo,
    private val queueData: SendMessageQueueData
) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {

    override fun handleException(context: CoroutineContext, exception: Throwable) {
        repo.sendMessageLiveData.postValue(
            Pair(
                queueData.messageId,
                ChatCoreBaseResponse.baseInternalErrorResponseTypeConverter(exception.toString())
            )
        )
        trackTopLevelCoroutineException(throwable = exception,
            source = "send_message_flow")
    }
}
