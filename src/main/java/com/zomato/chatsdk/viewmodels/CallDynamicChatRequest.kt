/*
 * Sends a dynamic chat request through the view model's media uploader, suspending until it
 * returns, then posts the result to the view model's request-action LiveData, where observers
 * receive it on the main thread.
 */
package com.zomato.chatsdk.viewmodels

import com.zomato.chatsdk.chatcorekit.network.response.ChatCoreBaseResponse
import com.zomato.chatsdk.chatcorekit.network.response.DynamicRequestResponse
import com.zomato.chatsdk.chatcorekit.network.response.RequestActionContent
import com.zomato.chatsdk.repositories.data.RequestAction

/**
 * The uploader's result is cast to ChatCoreBaseResponse<DynamicRequestResponse>, and the generic
 * argument is erased at runtime, so a mismatched payload type would not fail here but only where
 * the payload is later read.
 */
@Suppress("UNCHECKED_CAST")
internal suspend fun callDynamicChatRequest(
    viewmodel: DynamicFormViewModel,
    requestActionContent: RequestActionContent,
    requestAction: RequestAction
) {
    // The response, success or error, is posted paired with the original action.
    viewmodel.requestActionLiveData.postValue(
        (viewmodel.dynamicFormMediaUploadRepository
            .mediaUploader
            .callDynamicRequest(requestActionContent) as ChatCoreBaseResponse<DynamicRequestResponse>)
            .let { RequestAction.withResponse(requestAction, it) }
    )
}
