/*
 * Suspend function object that wraps the chat id, issue metadata and supported action types into a
 * StartSessionRequest, then sends it with the repository's getOrStartSessionRequest.
 */
package com.zomato.chatsdk.repositories

import com.zomato.chatsdk.chatcorekit.network.request.IssueMetaData
import com.zomato.chatsdk.chatcorekit.network.request.StartSessionRequest
import com.zomato.chatsdk.chatcorekit.network.request.SupportedActionTypes

internal class CallGetOrCreateIssueResponse(
    private val repo: ChatSDKMainActivityRepo,
    private val chatId: String?,
    private val issueMetaData: IssueMetaData?,
    private val actionTypes: SupportedActionTypes?
) : suspend () -> Any? {

    override suspend fun invoke(): Any? {
        val apiService = repo.apiService
        // Any null argument goes into the request unchanged; nothing is checked here.
        val request = StartSessionRequest(chatId, issueMetaData, actionTypes)
        // The endpoint is left to the service's default.
        return apiService.getOrStartSessionRequest(body = request)
    }
}
