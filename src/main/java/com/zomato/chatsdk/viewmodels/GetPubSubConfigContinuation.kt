/*
 * Holds the suspended state of getPubSubConfig. Each resume stores the result, flags the label and
 * calls getPubSubConfig again with this object as continuation.
 */
package com.zomato.chatsdk.viewmodels

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

internal class GetPubSubConfigContinuation(
    private val viewModel: ChatSDKMainActivityVM,
    completion: Continuation<Any?>?
) : ContinuationImpl(completion) {
    var savedVm: ChatSDKMainActivityVM? = null
    var result: Any? = null
    var label: Int = 0

    override fun invokeSuspend(result: Any?): Any? {
        this.result = result
        // Setting the sign bit keeps the low bits, so label 1 becomes Int.MIN_VALUE or 1.
        label = label or Int.MIN_VALUE
        return viewModel.getPubSubConfig(this)
    }
}
