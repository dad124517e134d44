/*
 * Suspend function object that returns the repository API service's getPubsubConfig result.
 */
package com.zomato.chatsdk.repositories

internal class CallGetPubSubConfigResponse(
    private val repo: ChatSDKMainActivityRepo
) : suspend () -> Any? {

    override suspend fun invoke(): Any? {
        val apiService = repo.apiService
        return apiService.getPubsubConfig()
    }
}
