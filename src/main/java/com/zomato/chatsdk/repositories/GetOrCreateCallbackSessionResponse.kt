package com.zomato.chatsdk.repositories

import com.zomato.chatsdk.chatcorekit.network.request.CallbackSessionRequest
import com.zomato.chatsdk.chatcorekit.network.request.SupportedActionTypes

/**
 * Wraps the get-or-create callback session call as a suspend function value.
 */
internal class GetOrCreateCallbackSessionResponse(
    private val repository: CallbackRepo,
    private val sessionId: String,
    private val actionTypes: SupportedActionTypes?,
) : suspend () -> Any? {
    override suspend fun invoke(): Any? {
        return repository.apiService.getOrCreateCallbackRequest(
            request = CallbackSessionRequest(
                sessionId,
                actionTypes
            )
        )
    }
}
