/*
 * Acts as the coroutine exception handler for location image requests. Any uncaught exception
 * becomes an internal error response that is posted to the ViewModel's locationLiveData, so
 * observers get an error result instead of being left waiting.
 */
package com.zomato.chatsdk.viewmodels

import com.zomato.chatsdk.chatcorekit.network.response.ChatCoreBaseResponse
import com.zomato.chatsdk.chatcorekit.network.service.ChatCoreApiServiceEndPoints
import com.zomato.chatsdk.utils.helpers.trackTopLevelCoroutineException

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineExceptionHandler

/**
 * Registered under the CoroutineExceptionHandler key, so putting it in a launch context makes it
 * that coroutine's handler.
 */
class LocationExceptionHandler(private val viewModel: ShareLocationVM) :
    AbstractCoroutineContextElement(CoroutineExceptionHandler),
    CoroutineExceptionHandler {
    /**
     * The exception's toString text becomes the error, and the data is set to null.
     */
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        val internalErrorResponse =
            ChatCoreBaseResponse.baseInternalErrorResponseTypeConverter<Any>(exception.toString())
        viewModel.locationLiveData.postValue(
            ChatCoreBaseResponse(
                internalErrorResponse.status,
                data = null,
                error = internalErrorResponse.error,
                apiCallMetaData = internalErrorResponse.apiCallMetaData
            )
        )
        // Records the failure against the GET_LOCATION_IMAGE endpoint.
        trackTopLevelCoroutineException(exception, ChatCoreApiServiceEndPoints.GET_LOCATION_IMAGE)
    }
}
