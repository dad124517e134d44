package com.zomato.chatsdk.viewmodels

import com.zomato.chatsdk.chatcorekit.network.response.ChatCoreBaseResponse
import com.zomato.chatsdk.chatcorekit.network.service.ChatCoreApiServiceEndPoints
import com.zomato.chatsdk.utils.helpers.trackTopLevelCoroutineException
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

class ErrorResponseHandler(
    key: CoroutineExceptionHandler.Key,
    private val viewModel: ChatSDKMainActivityVM
) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {

    override fun handleException(context: CoroutineContext, e: Throwable) {
        // Only e.toString() reaches the response: class name and message, no stack trace.
        val errorResponse = ChatCoreBaseResponse.baseInternalErrorResponseTypeConverter(e.toString())
        viewModel.errorResponseLiveData.postValue(errorResponse)
        // Always tracked against GET_USER_MESSAGE, whichever call in the coroutine actually
        // failed.
        trackTopLevelCoroutineException(e, ChatCoreApiServiceEndPoints.GET_USER_MESSAGE)
    }
}
