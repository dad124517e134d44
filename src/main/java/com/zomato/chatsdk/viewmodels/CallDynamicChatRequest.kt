package com.zomato.chatsdk.viewmodels

import com.zomato.chatsdk.chatcorekit.network.response.RequestActionContent
import com.zomato.chatsdk.repositories.data.RequestAction

private suspend fun DynamicFormViewModel.callDynamicChatRequest(
    requestContent: RequestActionContent,
    requestAction: RequestAction
) {
    // A null result or null second still posts null, so observers must handle null.
    requestActionLiveData.postValue(
        mediaUploadRepository
            .mediaUploader
            .sendRequest(requestContent)
            ?.second
            ?.let { RequestAction.withResponse(requestAction, it) }
    )
}
