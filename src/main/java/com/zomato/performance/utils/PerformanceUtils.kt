/*
 * Provides a shared coroutine exception handler that reports failures through Jumbo. It also
 * provides a helper that runs a suspend block once or repeatedly on the default dispatcher in the
 * process lifecycle scope.
 */
package com.zomato.performance.utils

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.lifecycleScope

import com.library.zomato.jumbo2.Jumbo

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

private val loggingExceptionHandler = object : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        // Only the message and cause are passed on, as text inside a PerformanceException.
        Jumbo.logAndPrintException(PerformanceException("${exception.message} | ${exception.cause}"))
    }
}

val exceptionHandler: CoroutineExceptionHandler
    get() = loggingExceptionHandler

fun runAsync(intervalSeconds: Long, repeat: Boolean, block: suspend () -> Unit): Job {
    val owner = ProcessLifecycleOwner.get()
    return owner.lifecycleScope.launch(Dispatchers.Default + exceptionHandler) {
        if (!repeat) {
            block()
            return@launch
        }

        // The loop ends only when the returned Job is cancelled. intervalSeconds 5 gives a 5000 ms
        // wait after each check, and a slow block lengthens the period.
        while (true) {
            // Passes are skipped while the app is below RESUMED, but the loop keeps waiting.
            if (owner.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
                block()
            }
            // Wait between checks so the loop does not spin while the app is not resumed
            delay(1000 * intervalSeconds)
        }
    }
}
