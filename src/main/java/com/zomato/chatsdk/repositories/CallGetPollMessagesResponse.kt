/*
 * Suspend function object that requests one page of user messages from the poll-message endpoint
 * through the repository's API service.
 */
package com.zomato.chatsdk.repositories

import com.zomato.chatsdk.chatcorekit.network.service.ChatCoreApiServiceEndPoints

internal class CallGetPollMessagesResponse(
    private val pageSize: Int,
    private val repo: ChatSDKMainActivityRepo,
    private val cursor: String?,
    private val userId: String?,
    private val isPolling: Boolean
) : suspend () -> Any? {

    override suspend fun invoke(): Any? {
        val apiService = repo.apiService
        // The third argument is cursor == null, so it is true with no cursor and false with one;
        // isPolling is passed last.
        return apiService.getUserMessagesRequest(
            ChatCoreApiServiceEndPoints.GET_USER_POLL_MESSAGE,
            pageSize,
            cursor == null,
            cursor,
            userId,
            isPolling
        )
    }
}
