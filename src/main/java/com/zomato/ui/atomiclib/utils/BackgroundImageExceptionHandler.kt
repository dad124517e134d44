/*
 * Coroutine exception handler that sends uncaught coroutine failures to the library's exception
 * logger but leaves cancellations unlogged.
 */
package com.zomato.ui.atomiclib.utils

import com.zomato.ui.atomiclib.init.AtomicUiKit
import java.util.concurrent.CancellationException
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

class BackgroundImageExceptionHandler(key: CoroutineExceptionHandler.Key) :
    AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        // kotlinx's CancellationException is an alias of this java.util.concurrent type, so
        // ordinary coroutine cancellation is skipped here.
        if (exception !is CancellationException) {
            AtomicUiKit.logException(exception)
        }
    }
}
