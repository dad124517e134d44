/*
 * Loads the read receipts for one message and publishes them through readReceiptsLiveData, keyed
 * by the message's internal id. getReadListForMessage sets a loading value, then launches on scope
 * with Dispatchers.IO, fetches via executeWithRetry and posts either the response or an error
 * response. ReadReceiptsExceptionHandler is attached to that launch so anything escaping the inner
 * try still ends in an error value for the same id.
 */
package com.zomato.chatsdk.repositories

import androidx.lifecycle.MutableLiveData
import com.zomato.chatsdk.chatcorekit.network.response.ChatCoreBaseResponse
import com.zomato.chatsdk.chatcorekit.network.response.ReadReceiptsResponse
import com.zomato.chatsdk.chatcorekit.network.service.ChatCoreApiService
import com.zomato.chatsdk.chatcorekit.network.service.ChatCoreApiServiceEndPoints
import com.zomato.chatsdk.chatsdk.ChatSDKBaseRepo
import com.zomato.chatsdk.utils.helpers.trackJumboFailureLogs
import com.zomato.chatsdk.utils.helpers.trackJumboSuccessLogs
import com.zomato.chatsdk.utils.helpers.trackTopLevelCoroutineException
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

class ReadReceiptsRepo(private val chatCoreApiService: ChatCoreApiService) : ChatSDKBaseRepo() {

    /**
     * One LiveData serves every request, so observers must compare the paired id to tell which
     * message a value belongs to.
     */
    val readReceiptsLiveData = MutableLiveData<Pair<String, ChatCoreBaseResponse<ReadReceiptsResponse>>>()

    fun getReadListForMessage(internalMessageId: String, conversationId: String) {
        // Assigning value rather than posting means this must be called on the main thread; the
        // loading state is set before the coroutine starts.
        readReceiptsLiveData.value = Pair(internalMessageId, ChatCoreBaseResponse.loading())
        scope.launch(
            Dispatchers.IO +
                    ReadReceiptsExceptionHandler(this, internalMessageId)
        ) {
            try {
                val response = executeWithRetry {
                    chatCoreApiService.getReadReceipts(
                        internalMessageId = internalMessageId,
                        conversationId = conversationId
                    )
                }
                trackJumboSuccessLogs(response)
                // postValue is required here because this runs on an IO thread; values posted in
                // quick succession can be merged, leaving only the latest.
                readReceiptsLiveData.postValue(Pair(internalMessageId, response))
            } catch (ex: Exception) {
                readReceiptsLiveData.postValue(Pair(internalMessageId, ChatCoreBaseResponse.baseInternalErrorResponseTypeConverter(ex.toString())))
                trackJumboFailureLogs(ex, ChatCoreApiServiceEndPoints.GET_READ_RECEIPT)
            }
        }
    }

    // Reports failures that escape the launched coroutine as an error response for the message
    class ReadReceiptsExceptionHandler(private val repo: ReadReceiptsRepo,
                                       private val internalMessageId: String) :
        AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
        /**
         * Reached by throwables the inner catch does not handle, such as Errors or a failure
         * inside that catch block itself.
         */
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            repo.readReceiptsLiveData.postValue(Pair(internalMessageId, ChatCoreBaseResponse.baseInternalErrorResponseTypeConverter(exception.toString())))
            trackTopLevelCoroutineException(exception, ChatCoreApiServiceEndPoints.GET_READ_RECEIPT)
        }
    }
}
