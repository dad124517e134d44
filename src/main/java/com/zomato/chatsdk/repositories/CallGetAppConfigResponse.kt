package com.zomato.chatsdk.repositories

/**
 * Wraps one getAppConfig call as a suspend lambda; the caller casts the untyped result.
 */
internal class CallGetAppConfigResponse(
    private val repo: ChatSDKMainActivityRepo
) : suspend () -> Any? {

    override suspend fun invoke(): Any? {
        val apiService = repo.apiService
        return apiService.getAppConfig()
    }
}
