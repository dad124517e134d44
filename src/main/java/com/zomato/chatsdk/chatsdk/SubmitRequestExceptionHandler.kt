/*
 * Coroutine exception handler for a bot submit request: an uncaught exception becomes an internal
 * error state posted to repo.ziaSubmitLiveData, keyed by the request's messageId, and is then
 * tracked against the POST_BOT endpoint.
 */
package com.zomato.chatsdk.chatsdk

import com.zomato.chatsdk.chatcorekit.network.request.ZiaSubmitRequest
import com.zomato.chatsdk.chatcorekit.network.response.ChatCoreBaseResponse
import com.zomato.chatsdk.chatcorekit.network.service.ChatCoreApiServiceEndPoints
import com.zomato.chatsdk.repositories.ChatSDKMainActivityRepo
import com.zomato.chatsdk.utils.helpers.trackTopLevelCoroutineException
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

class SubmitRequestExceptionHandler(
    key: CoroutineExceptionHandler.Key,
    private val repo: ChatSDKMainActivityRepo,
    private val submitRequest: ZiaSubmitRequest
) :
    CoroutineExceptionHandler, AbstractCoroutineContextElement(key) {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        // Pairing the error with messageId lets the observer match it to the submitted message;
        // the error text is exception.toString(), so it holds the exception class name and its
        // message.
        repo.ziaSubmitLiveData.postValue(
            Pair(
                submitRequest.messageId,
                ChatCoreBaseResponse.baseInternalErrorResponseTypeConverter(exception.toString())
            )
        )
        trackTopLevelCoroutineException(exception, ChatCoreApiServiceEndPoints.POST_BOT)
    }
}
