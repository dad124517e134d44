/*
 * Holds the suspended state of getConversationConfig. Each resume stores the result, flags the
 * label and re-enters getConversationConfig with this object.
 */
package com.zomato.chatsdk.viewmodels

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

internal class GetConversationConfigContinuation(
    private val viewModel: ChatSDKMainActivityVM,
    completion: Continuation<Any?>?
) : ContinuationImpl(completion) {
    var savedVm: ChatSDKMainActivityVM? = null
    var result: Any? = null
    var label: Int = 0

    override fun invokeSuspend(result: Any?): Any? {
        this.result = result
        // Setting the sign bit keeps the low bits, so label 3 becomes Int.MIN_VALUE or 3.
        label = label or Int.MIN_VALUE
        return viewModel.getConversationConfig(this)
    }
}
