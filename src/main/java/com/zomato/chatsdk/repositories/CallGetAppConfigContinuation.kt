package com.zomato.chatsdk.repositories

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

internal class CallGetAppConfigContinuation(
    private val repo: ChatSDKMainActivityRepo,
    completion: Continuation<Any?>?
) : ContinuationImpl(completion) {

    /**
     * Holds the value or failure this continuation was resumed with, for the repository to read.
     */
    var result: Result<Any?>? = null
    var label = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // Flags the continuation as resumed so the repository reuses this state.
        label = label or Integer.MIN_VALUE
        return repo.callGetAppConfig(this)
    }
}
