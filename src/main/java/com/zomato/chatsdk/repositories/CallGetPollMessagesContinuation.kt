/*
 * Holds the resume state for callGetPollMessages. The stored result and label travel with it, and
 * on resume it re-enters that method with zero, two nulls, false and itself.
 */
package com.zomato.chatsdk.repositories

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

internal class CallGetPollMessagesContinuation(
    private val repo2: ChatSDKMainActivityRepo,
    completion: Continuation<Any?>?
) : ContinuationImpl(completion) {

    var repo: ChatSDKMainActivityRepo? = null
    var cursor: String? = null
    var result: Result<Any?>? = null
    /**
     * The sign bit set in invokeSuspend makes it negative; for example, 0 becomes
     * Integer.MIN_VALUE.
     */
    var label = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // Flags the continuation as resumed so the repository reuses this state.
        label = label or Integer.MIN_VALUE
        return repo2.callGetPollMessages(0, null, null, this, false)
    }
}
