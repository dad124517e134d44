/*
 * Loads a conversation's participants and publishes each stage through participantLiveData:
 * loading first, then the response or an internal error. getParticipantInfo sets value directly,
 * so it must be called on the main thread, and it then fetches with retry on Dispatchers.IO.
 */
package com.zomato.chatsdk.repositories

import androidx.lifecycle.MutableLiveData
import com.zomato.chatsdk.chatcorekit.network.response.ChatCoreBaseResponse
import com.zomato.chatsdk.chatcorekit.network.response.ParticipantList
import com.zomato.chatsdk.chatcorekit.network.service.ChatCoreApiService
import com.zomato.chatsdk.chatsdk.ChatSDKBaseRepo
import com.zomato.chatsdk.utils.helpers.trackJumboFailureLogs
import com.zomato.chatsdk.utils.helpers.trackJumboSuccessLogs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

@Suppress("UNCHECKED_CAST")
class ParticipationInfoRepo(val chatCoreApiService: ChatCoreApiService) : ChatSDKBaseRepo() {

    val participantLiveData = MutableLiveData<ChatCoreBaseResponse<ParticipantList>>()

    fun getParticipantInfo(conversationId: String) {
        // Set synchronously so observers see loading before the background request starts.
        participantLiveData.value = ChatCoreBaseResponse.loading()
        // ParticipationErrorHandler covers throwables that are not Exceptions and so pass the
        // catch below.
        scope.launch(Dispatchers.IO + ParticipationErrorHandler(this)) {
            try {
                val respObj = executeWithRetry {
                    chatCoreApiService.getParticipantInfo(conversationId)
                }
                trackJumboSuccessLogs(respObj)
                // postValue because this runs on an IO thread.
                participantLiveData.postValue(respObj)
            } catch (exception: Exception) {
                participantLiveData.postValue(
                    ChatCoreBaseResponse.baseInternalErrorResponseTypeConverter(
                        exception.toString()
                    )
                )
                trackJumboFailureLogs(exception, "alpha/group/participants")
            }
        }
    }
}
