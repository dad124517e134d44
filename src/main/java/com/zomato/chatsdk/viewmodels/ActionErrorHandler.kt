/*
 * Turns an uncaught coroutine failure into a failed result for one RequestAction and posts it to
 * the view model's requestActionLiveData.
 */
package com.zomato.chatsdk.viewmodels

import com.zomato.chatsdk.chatcorekit.network.response.ChatCoreBaseResponse
import com.zomato.chatsdk.repositories.data.RequestAction
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

class ActionErrorHandler(
    key: CoroutineExceptionHandler.Key,
    private val viewModel: ChatSDKMainActivityVM,
    private val action: RequestAction
) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {

    override fun handleException(context: CoroutineContext, e: Throwable) {
        // postValue can be called from any thread. If several values are posted before the main
        // thread reads them, observers see only the last one.
        viewModel.requestActionLiveData.postValue(
            RequestAction.withResponse(action, ChatCoreBaseResponse.error(e))
        )
    }
}
