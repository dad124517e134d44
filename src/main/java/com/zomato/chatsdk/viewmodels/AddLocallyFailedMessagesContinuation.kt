/*
 * Holds the suspended state of addLocallyFailedMessages. When resumed, it stores the result, flags
 * the label and calls addLocallyFailedMessages again with itself as continuation.
 */
package com.zomato.chatsdk.viewmodels

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

internal class AddLocallyFailedMessagesContinuation(
    private val viewModel: ChatSDKMainActivityVM,
    completion: Continuation<Any?>?
) : ContinuationImpl(completion) {
    var savedVm: ChatSDKMainActivityVM? = null
    var result: Any? = null
    var label: Int = 0

    override fun invokeSuspend(result: Any?): Any? {
        this.result = result
        // Sets the sign bit and keeps the low bits, so label 2 becomes Int.MIN_VALUE or 2, a
        // negative number.
        label = label or Int.MIN_VALUE
        return viewModel.addLocallyFailedMessages(this)
    }
}
