/*
 * Reports uncaught exceptions from the initial startup coroutine with no endpoint and the tag
 * "callback_initial_startup_flow"; kotlinx.coroutines calls such a handler only for exceptions
 * left uncaught in root coroutines.
 */
package com.zomato.chatsdk.viewmodels

import com.zomato.chatsdk.utils.helpers.trackTopLevelCoroutineException
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

class InitialStartupExceptionHandler : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        trackTopLevelCoroutineException(exception, null, "callback_initial_startup_flow")
    }
}
