/*
 * Pairs the content of a request action with the server response it received and with where the
 * action came from.
 */
package com.zomato.chatsdk.repositories.data

import com.zomato.chatsdk.chatcorekit.network.response.ChatCoreBaseResponse
import com.zomato.chatsdk.chatcorekit.network.response.DynamicRequestResponse
import com.zomato.chatsdk.chatcorekit.network.response.RequestActionContent
import java.io.Serializable

data class RequestAction(
    val actionContent: RequestActionContent,
    val actionResponse: ChatCoreBaseResponse<DynamicRequestResponse>,
    val actionOrigin: ActionOrigin
) : Serializable {
    companion object {
        /**
         * Keeps the content and origin of action and swaps in response, as copy(actionResponse =
         * response) would; action itself is not changed.
         */
        fun withResponse(
            action: RequestAction,
            response: ChatCoreBaseResponse<DynamicRequestResponse>
        ): RequestAction {
            return RequestAction(action.actionContent, response, action.actionOrigin)
        }
    }
}
