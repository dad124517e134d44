package com.zomato.chatsdk.repositories

internal class CallGetMessagesResponse(
    private val pageSize: Int,
    private val repo: ChatSDKMainActivityRepo,
    private val cursor: String?,
    private val userId: String?,
    private val isPolling: Boolean
) : suspend () -> Any? {

    /**
     * Each invoke sends a fresh request with the captured paging values.
     */
    override suspend fun invoke(): Any? {
        // The constructor flag feeds older here, while the constantPollingCase argument is always
        // false.
        val apiService = repo.apiService
        // The endpoint is left to the service's default.
        return apiService.getUserMessagesRequest(
            clientId = pageSize,
            older = isPolling,
            internalMessageId = cursor,
            conversationId = userId,
            constantPollingCase = false
        )
    }
}
