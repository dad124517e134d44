package com.zomato.chatsdk.repositories

/**
 * Wraps the pub-sub config call as a suspend function value.
 */
internal class GetPubSubConfigResponse(
    private val repository: CallbackRepo
) : suspend () -> Any? {
    override suspend fun invoke(): Any? {
        return repository.apiService.getPubsubConfig()
    }
}
