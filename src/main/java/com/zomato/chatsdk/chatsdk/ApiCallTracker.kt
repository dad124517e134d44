/*
 * Turns an API call action's lifecycle callbacks into states on the listing repository's live
 * data, so observers of listingLiveData see loading, then success or error. onStarted posts a
 * LOADING response with no payload. onSuccess and onFailure post SUCCESS or ERROR, passing the
 * response on only when it is a ChatGenericListingResponseData, and both also log an event tagged
 * with the action's url.
 */
package com.zomato.chatsdk.chatsdk

import com.zomato.chatsdk.chatcorekit.network.response.ChatCoreApiStatus
import com.zomato.chatsdk.chatcorekit.network.response.ChatCoreBaseErrorResponse
import com.zomato.chatsdk.chatcorekit.network.response.ChatCoreBaseResponse
import com.zomato.chatsdk.chatcorekit.network.response.ChatGenericListingResponseData
import com.zomato.chatsdk.chatcorekit.tracking.ZChatSDKLogger
import com.zomato.chatsdk.repositories.ChatGenericListingRepo
import com.zomato.ui.atomiclib.data.action.ApiCallActionData
import com.zomato.ui.atomiclib.data.action.ApiCallActionListener
import com.zomato.ui.atomiclib.data.action.ApiCallActionResponse
import okhttp3.Request

class ApiCallTracker(
    val repository: ChatGenericListingRepo,
    val actionData: ApiCallActionData?
) : ApiCallActionListener {
    /**
     * The error object carries only the response's errorCode. If data is null or is not a listing
     * response, the payload and code are null, but observers still get the ERROR status.
     */
    override fun onFailure(data: ApiCallActionResponse?, request: Request?) {
        repository
            .listingLiveData
            .postValue(ChatCoreBaseResponse(
                ChatCoreApiStatus.ERROR,
                data as? ChatGenericListingResponseData,
                ChatCoreBaseErrorResponse(null, data?.errorCode, null),
                null
            ))

        // Logged after the state is posted; the url is an empty string when actionData or its url
        // is null.
        ZChatSDKLogger.trackJumboLogsWithTableName(
            tableContents = ZChatSDKLogger.getDefaultOneSupportEventsTableBuilder()
                .apply { setEventName("SUPPORT_HUB_API_CALL_ON_TAP_FAILURE") },
            url = actionData?.url ?: ""
        )
    }

    override fun onStarted() {
        repository
            .listingLiveData
            .postValue(ChatCoreBaseResponse(
                ChatCoreApiStatus.LOADING,
                null,
                null,
                null
            ))
    }

    /**
     * A response of any other type is still posted as SUCCESS, with a null payload, rather than
     * being treated as an error.
     */
    override fun onSuccess(data: ApiCallActionResponse?) {
        repository
            .listingLiveData
            .postValue(ChatCoreBaseResponse(
                ChatCoreApiStatus.SUCCESS,
                (data as? ChatGenericListingResponseData),
                null,
                null
            ))

        ZChatSDKLogger.trackJumboLogsWithTableName(
            tableContents = ZChatSDKLogger.getDefaultOneSupportEventsTableBuilder()
                .apply { setEventName("SUPPORT_HUB_API_CALL_ON_TAP_SUCCESS") },
            url = actionData?.url ?: ""
        )
    }
}
