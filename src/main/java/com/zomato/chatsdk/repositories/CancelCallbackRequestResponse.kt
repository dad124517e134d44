package com.zomato.chatsdk.repositories

/**
 * Wraps the cancel-callback call as a suspend function value.
 */
internal class CancelCallbackRequestResponse(
    private val repository: CallbackRepo
) : suspend () -> Any? {
    override suspend fun invoke(): Any? {
        return repository.apiService.cancelCallbackRequest()
    }
}
