package com.zomato.chatsdk.repositories

/**
 * Runs getDeferredAppConfig, not a separate feedback endpoint, and returns it untyped.
 */
internal class CallGetFeedbackPageConfigResponse(
    private val repo: ChatSDKMainActivityRepo
) : suspend () -> Any? {

    override suspend fun invoke(): Any? {
        val apiService = repo.apiService
        return apiService.getDeferredAppConfig()
    }
}
