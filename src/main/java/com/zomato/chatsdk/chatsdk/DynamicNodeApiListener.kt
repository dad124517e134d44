/*
 * Reports the lifecycle of an API call fired from a dynamic chat node back to the chat screen.
 * Each of the three callbacks first logs a one_support_events row through the shared
 * ZChatSDKLogger builder, tagged with ids from journeyParams. It then posts a Pair of sendData and
 * a ChatCoreBaseResponse to repo.apiCallLiveData: loading on start, error on failure, success on
 * success. Observers can thus tie every state to the queued message in sendData.
 */
package com.zomato.chatsdk.chatsdk

import com.zomato.chatsdk.chatcorekit.network.response.ChatCoreApiStatus
import com.zomato.chatsdk.chatcorekit.network.response.ChatCoreBaseErrorResponse
import com.zomato.chatsdk.chatcorekit.network.response.ChatCoreBaseResponse
import com.zomato.chatsdk.chatcorekit.tracking.ZChatSDKLogger
import com.zomato.chatsdk.repositories.ChatSDKMainActivityRepo
import com.zomato.chatsdk.repositories.data.JourneyResponseMessageQueueData
import com.zomato.chatsdk.repositories.data.SendMessageQueueData
import com.zomato.ui.atomiclib.data.action.ApiCallActionListener
import com.zomato.ui.atomiclib.data.action.ApiCallActionResponse
import okhttp3.Request

/**
 * Built for one call; the same sendData is paired with every state it posts.
 */
class DynamicNodeApiListener(
    private val repo: ChatSDKMainActivityRepo,
    private val sendData: SendMessageQueueData,
    private val journeyParams: HashMap<String, String>?,
    private val journeyResponseData: JourneyResponseMessageQueueData?
) : ApiCallActionListener {

    override fun onFailure(errorResponse: ApiCallActionResponse?, request: Request?) {
        // The builder is shared and mutated in place, so each callback resets the event name and
        // all three journey fields before logging; a missing key, or null journeyParams, sets that
        // field to null.
        ZChatSDKLogger.defaultOneSupportEventsTableBuilder.apply {
            eventName = "DYNAMIC_NODE_API_CALL_ON_TAP_FAILURE"
            journeyId = journeyParams?.get("journey_id")
            pageId = journeyParams?.get("page_id")
            journeyVariableId = journeyParams?.get("journey_variable_id")
            // The url falls back to an empty string when journeyResponseData, its
            // apiCallActionData or its url is null.
            ZChatSDKLogger.trackJumboLogsWithTableName(
                "one_support_events", this,
                journeyResponseData?.apiCallActionData?.url ?: ""
            )
        }
        // postValue may be called from any thread and delivers on the main thread; the raw
        // errorResponse goes out as data while only its errorCode is copied into the error object.
        repo.apiCallLiveData.postValue(
            Pair(
                sendData, ChatCoreBaseResponse(
                    status = ChatCoreApiStatus.ERROR,
                    data = errorResponse,
                    error = ChatCoreBaseErrorResponse(
                        status = null, code = errorResponse?.errorCode, backendErrorResponse = null
                    ),
                    apiCallMetaData = null
                )
            )
        )
    }

    override fun onStarted() {
        ZChatSDKLogger.defaultOneSupportEventsTableBuilder.apply {
            eventName = "DYNAMIC_NODE_API_CALL_ON_TAP_LOADING"
            journeyId = journeyParams?.get("journey_id")
            pageId = journeyParams?.get("page_id")
            journeyVariableId = journeyParams?.get("journey_variable_id")
            // Unlike the other two events, the loading event is logged without a url.
            ZChatSDKLogger.trackJumboLogsWithTableName(
                "one_support_events", this
            )
        }
        repo.apiCallLiveData.postValue(
            Pair(
                sendData, ChatCoreBaseResponse.loading<ApiCallActionResponse>()
            )
        )
    }

    override fun onSuccess(response: ApiCallActionResponse?) {
        ZChatSDKLogger.defaultOneSupportEventsTableBuilder.apply {
            eventName = "DYNAMIC_NODE_API_CALL_ON_TAP_SUCCESS"
            journeyId = journeyParams?.get("journey_id")
            pageId = journeyParams?.get("page_id")
            journeyVariableId = journeyParams?.get("journey_variable_id")
            ZChatSDKLogger.trackJumboLogsWithTableName(
                "one_support_events", this,
                journeyResponseData?.apiCallActionData?.url ?: ""
            )
        }
        repo.apiCallLiveData.postValue(
            Pair(
                sendData, ChatCoreBaseResponse(
                    status = ChatCoreApiStatus.SUCCESS,
                    data = response,
                    error = null,
                    apiCallMetaData = null
                )
            )
        )
        // Runs only after the success state is posted; the failure path makes no such call.
        repo.deleteFailedMessage(sendData?.messageId, false)
    }
}
