/*
 * Coroutine exception handler for a media URL fetch. On an uncaught exception it builds an
 * internal-error response from the exception's text and posts it to mediaUrlLiveData under the
 * message id, then reports the exception for the GET_MEDIA_URL endpoint.
 */
package com.zomato.chatsdk.repositories

import com.zomato.chatsdk.chatcorekit.network.response.ChatCoreBaseResponse
import com.zomato.chatsdk.chatcorekit.network.service.ChatCoreApiServiceEndPoints
import com.zomato.chatsdk.utils.helpers.trackTopLevelCoroutineException
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

class MediaUrlExceptionHandler(
    key: CoroutineExceptionHandler.Key,
    private val repo: ChatSDKMainActivityRepo,
    private val messageId: String
) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {

    override fun handleException(context: CoroutineContext, exception: Throwable) {
        // postValue may be called off the main thread, and pairing the error with messageId ties
        // it to one message.
        repo.mediaUrlLiveData.postValue(
            Pair(
                messageId,
                ChatCoreBaseResponse.baseInternalErrorResponseTypeConverter(exception.toString())
            )
        )
        trackTopLevelCoroutineException(
            throwable = exception,
            endPoint = ChatCoreApiServiceEndPoints.GET_MEDIA_URL
        )
    }
}
