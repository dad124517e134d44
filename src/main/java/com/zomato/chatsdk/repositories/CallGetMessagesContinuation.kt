/*
 * Holds the resume state for the repository's callGetMessages. It keeps the delivered result and
 * label, then calls callGetMessages again with zero, nulls, false and itself as the continuation.
 */
package com.zomato.chatsdk.repositories

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

internal class CallGetMessagesContinuation(
    private val repo2: ChatSDKMainActivityRepo,
    completion: Continuation<Any?>?
) : ContinuationImpl(completion) {

    var repo: ChatSDKMainActivityRepo? = null
    var isPolling = false
    var result: Result<Any?>? = null
    /**
     * invokeSuspend sets the sign bit, so a label of 1 becomes a negative number.
     */
    var label = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // Flags the continuation as resumed so the repository reuses this state.
        label = label or Integer.MIN_VALUE
        return repo2.callGetMessages(0, null, null, this, false)
    }
}
