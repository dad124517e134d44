package com.zomato.chatsdk.repositories

/**
 * Wraps the request-call-again call as a suspend function value.
 */
internal class RequestCallAgainResponse(
    private val repository: CallbackRepo
) : suspend () -> Any? {
    override suspend fun invoke(): Any? {
        return repository.apiService.requestCallbackAgain()
    }
}
