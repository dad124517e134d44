/*
 * Holds the resume state for callGetPubSubConfig. On resume it records the result, marks the label
 * and calls that method again with itself as its only argument.
 */
package com.zomato.chatsdk.repositories

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

internal class CallGetPubSubConfigContinuation(
    private val repo: ChatSDKMainActivityRepo,
    completion: Continuation<Any?>?
) : ContinuationImpl(completion) {

    var result: Result<Any?>? = null
    var label = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // Flags the continuation as resumed so the repository reuses this state.
        label = label or Integer.MIN_VALUE
        return repo.callGetPubSubConfig(this)
    }
}
