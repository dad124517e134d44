/*
 * Loads a location image URL for a conversation and publishes the result as SendLocationData
 * through locationLiveData. A call to fetchLocationData either posts an error at once when there
 * is no conversationId, or posts loading and then the repository's result from an IO coroutine.
 * LocationExceptionHandler handles exceptions thrown there. The repository is tied to
 * viewModelScope on init and detached on clear.
 */
package com.zomato.chatsdk.viewmodels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope

import com.zomato.chatsdk.R
import com.zomato.chatsdk.chatcorekit.network.response.ChatCoreApiStatus
import com.zomato.chatsdk.chatcorekit.network.response.ChatCoreBaseResponse
import com.zomato.chatsdk.chatcorekit.tracking.ZChatSDKLogger
import com.zomato.chatsdk.chatuikit.init.ChatUiKit
import com.zomato.chatsdk.repositories.ShareLocationRepo
import com.zomato.chatsdk.repositories.data.SendLocationData

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ShareLocationVM(
    val conversationId: String?,
    private val repository: ShareLocationRepo,
) : ViewModel() {

    init {
        // Ties the repository's coroutines to this ViewModel's lifetime; onCleared undoes this
        // with detach.
        repository.attachScope(viewModelScope)
    }

    override fun onCleared() {
        repository.detach()
        super.onCleared()
    }

    /**
     * Carries loading, success and error states for one fetch at a time; every write uses
     * postValue, so writes from IO threads are allowed.
     */
    val locationLiveData = MutableLiveData<ChatCoreBaseResponse<SendLocationData>>()

    fun fetchLocationData(
        lat: Double,
        lng: Double
    ) {
        // Without a conversation the request is never made: a log entry and a retry-text error are
        // posted instead.
        if (conversationId == null) {
            ZChatSDKLogger.trackJumboLogs(
                "API_DATA_NOT_AVAILABLE",
                hashMapOf(
                    "functionName" to "getLocationData",
                    "isConversationIdNull" to "true"
                )
            )

            locationLiveData.postValue(
                ChatCoreBaseResponse.baseInternalErrorResponseTypeConverter(
                    ChatUiKit.getString(
                        R.string.chat_sdk_retry_toast
                    )
                )
            )
            return
        }

        // IO dispatcher for the repository call; exceptions thrown in this block are routed to
        // LocationExceptionHandler.
        viewModelScope.launch(Dispatchers.IO + LocationExceptionHandler(this)) {
            locationLiveData.postValue(ChatCoreBaseResponse.loading())

            val locationImageResponse = repository.getLocationImage(lat, lng, conversationId)
            // On SUCCESS the URL is packed with the given lat and lng. Any other status is copied
            // into a new response that keeps the error and metadata and drops the data.
            when (locationImageResponse.status) {
                ChatCoreApiStatus.SUCCESS -> {
                    val url = locationImageResponse.data?.url
                    val locationResponse = ChatCoreBaseResponse.success(
                        data = SendLocationData(url.toString(), lat, lng),
                        null
                    )
                    locationLiveData.postValue(locationResponse)
                }
                else -> locationLiveData.postValue(
                    ChatCoreBaseResponse(
                        locationImageResponse.status,
                        data = null,
                        error = locationImageResponse.error,
                        apiCallMetaData = locationImageResponse.apiCallMetaData
                    )
                )
            }
        }
    }

    class LocationViewModelFactory(
        private val conversationId: String?,
        private val repository: ShareLocationRepo,
    ) : ViewModelProvider.NewInstanceFactory() {
        /**
         * Ignores modelClass and always returns a ShareLocationVM cast to T.
         */
        override fun <T : ViewModel> create(modelClass: Class<T>) = ShareLocationVM(
            conversationId,
            repository,
        ) as T
    }
}
