package com.zomato.chatsdk.repositories

import com.zomato.chatsdk.chatcorekit.network.service.ChatGenericListingService
import java.util.HashMap
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.SuspendLambda

// SuspendLambda is internal to the Kotlin standard library.
@Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")
internal class ChatGenericListingRepoGetPayloadTokenForExternalClientResponse1(
    val repo: ChatGenericListingRepo,
    val requestParams: HashMap<String, String>?,
    completion: Continuation<*>?
) : SuspendLambda(1, completion as Continuation<Any?>?), (Any?) -> Any? {
    var label = 0

    /**
     * Each call builds a fresh instance, so every run starts at label 0.
     */
    override fun invoke(p1: Any?): Any? {
        val continuation = p1 as Continuation<*>
        return ChatGenericListingRepoGetPayloadTokenForExternalClientResponse1(repo, requestParams, continuation)
            .invokeSuspend(Result.success(Unit))
    }

    override fun invokeSuspend(result: Result<Any?>): Any? {
        val coroutineSuspended = COROUTINE_SUSPENDED
        val response: Any?
        when (label) {
            0 -> {
                result.getOrThrow()
                val service: ChatGenericListingService = repo.service
                val params = requestParams
                // A null map becomes an empty HashMap, so the service always gets a non-null map.
                val map = params ?: HashMap()
                // Set before the request starts so that a suspended call resumes in branch 1,
                // which reads the response from the result.
                label = 1
                // The first parameter keeps its default value.
                val request: suspend () -> Any? = { service.getPayloadTokenForExternalClient(requestParams = map) }
                response = request.startCoroutineUninterceptedOrReturn(this)
                if (response === coroutineSuspended) {
                    return coroutineSuspended
                }
            }
            // Resuming after suspension rethrows a failed request; otherwise the result holds the
            // response.
            1 -> response = result.getOrThrow()
            else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
        return response
    }

    override fun create(completion: Continuation<*>): Continuation<Unit> {
        return ChatGenericListingRepoGetPayloadTokenForExternalClientResponse1(repo, requestParams, completion)
            as Continuation<Unit>
    }
}
