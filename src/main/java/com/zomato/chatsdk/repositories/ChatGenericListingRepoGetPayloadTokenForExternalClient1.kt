package com.zomato.chatsdk.repositories

import kotlin.coroutines.jvm.internal.ContinuationImpl

// ContinuationImpl is internal to the Kotlin standard library.
@Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
internal class ChatGenericListingRepoGetPayloadTokenForExternalClient1(
    val repo: ChatGenericListingRepo,
    completion: ContinuationImpl
) : ContinuationImpl(completion) {
    var result: Result<Any?> = Result.success(null)

    var label: Int = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        // Stored on the frame because the repository call below gets only this frame and null, not
        // the resumed value.
        this.result = result
        // Marks the frame as resumed so the repository continues its state machine.
        label = label or Int.MIN_VALUE
        return repo.getPayloadTokenForExternalClient(null, this)
    }
}
