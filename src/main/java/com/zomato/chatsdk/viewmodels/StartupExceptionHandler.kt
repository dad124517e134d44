package com.zomato.chatsdk.viewmodels

import com.zomato.chatsdk.utils.helpers.trackTopLevelCoroutineException
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

/**
 * Startup failures are tracked under startup_flow. Observers of startupStatusLiveData receive -1
 * only from this path.
 */
class StartupExceptionHandler(
    key: CoroutineExceptionHandler.Key,
    private val viewModel: ChatSDKMainActivityVM
) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {

    override fun handleException(context: CoroutineContext, e: Throwable) {
        trackTopLevelCoroutineException(
            throwable = e,
            logKey = "startup_flow"
        )
        // postValue, since the failing coroutine may be off the main thread.
        viewModel.startupStatusLiveData.postValue(-1)
    }
}
