package com.zomato.chatsdk.repositories

import androidx.lifecycle.MutableLiveData
import com.zomato.chatsdk.chatcorekit.network.request.ReceiptsEventsBody
import com.zomato.chatsdk.chatcorekit.network.response.ChatCoreBaseResponse
import com.zomato.chatsdk.chatcorekit.network.service.ChatCoreApiService
import com.zomato.chatsdk.chatcorekit.network.service.ChatCoreApiServiceEndPoints
import com.zomato.chatsdk.chatcorekit.utils.dataClassToString
import com.zomato.chatsdk.init.ChatSdk
import com.zomato.chatsdk.repositories.data.FailedMessageEntity
import com.zomato.chatsdk.repositories.data.SendMessageQueueData
import com.zomato.chatsdk.utils.helpers.trackJumboFailureLogs
import com.zomato.chatsdk.utils.helpers.trackJumboSuccessLogs
import com.zomato.chatsdk.utils.helpers.trackTopLevelCoroutineException
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

class ChatSDKMainActivityRepo(val apiService: ChatCoreApiService) {

    val csatLiveData: MutableLiveData<ChatCoreBaseResponse<SurveyFormModelList>> = MutableLiveData()

    // Posts an internal error response to the CSAT live data and tracks the exception.
    class CoroutineExceptionHandlerImpl(key: CoroutineExceptionHandler.Key, val repo: ChatSDKMainActivityRepo) :
        AbstractCoroutineContextElement(key),
        CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {

            (repo.csatLiveData).postValue(
                ChatCoreBaseResponse.baseInternalErrorResponseTypeConverter(exception.toString())
            )
            // The exception is always tracked under USER_SUBMIT_CSAT, whichever coroutine threw
            // it.
            trackTopLevelCoroutineException(
                exception,
                ChatCoreApiServiceEndPoints.USER_SUBMIT_CSAT
            )
        }
    }

    suspend fun getPayloadTokenForExternalClient(extraHeaders: HashMap<String, String>?) =
        ChatCoreBaseResponse.baseResponseTypeConverterWithRetry({
            // A null extraHeaders is sent as an empty map, but getBusinessContext still receives
            // the original, possibly null, value.
            val finalRequestBody = extraHeaders ?: hashMapOf<String, String>()
            val headers = ChatSdk.getSdkInitInterface()?.getBusinessContext(extraHeaders)
            val response = apiService.getPayloadTokenForExternalClient(
                externalHeaders = finalRequestBody,
                businessContext = headers
            )
            response
        })

    suspend fun refreshMediaUrlForMessageId(messageId: String, audioKey: String) =
        ChatCoreBaseResponse.baseResponseTypeConverterWithRetry({
            apiService.getMediaUrl(messageId = messageId, audioKey = audioKey)
        })

    /**
     * This is evaluated once, when the repo is built, and stays null if the SDK database did not
     * exist then.
     */
    var failedMessageDao = ChatSdk.getSDKDatabase()?.let {
        it.failedMessageDao()
    }

    suspend fun sendEventsToServer(map: HashMap<String, Map<String, List<String>>>) {
        try {
            val networkResult = ChatCoreBaseResponse.baseResponseTypeConverterWithRetry({
                val requestBody = ReceiptsEventsBody(eventSet = map)
                val response = apiService.sendEventReceipts(
                    sendEventReceiptBody = requestBody
                )
                response
            })
            trackJumboSuccessLogs(networkResult)
        } catch (e: Exception) {
            trackJumboFailureLogs(e, ChatCoreApiServiceEndPoints.SEND_EVENT_RECEIPT)
        }
    }

    // Stores a message that could not be sent.
    suspend fun saveFailedMessage(
        messageData: SendMessageQueueData,
        version: Int,
        conversationId: String,
        userId: String,
        clientImage: String?,
        clientName: String?
    ) {
        val sendingMessage= messageData.message
        val messageType= messageData.messageType
        val messageId= messageData.messageId
        val messageSeqId = messageData.messageSeqId
        // Nothing is stored unless message, type, id and sequence id are all non-null; otherwise
        // the message is dropped without any log.
        if (sendingMessage != null && messageType != null && messageId != null && messageSeqId != null) {
            val failedMessage = FailedMessageEntity(
                dataClassToString(sendingMessage).orEmpty(),
                version,
                conversationId,
                messageSeqId,
                messageType,
                messageId,
                userId,
                System.currentTimeMillis(),
                messageData.replyMessage?.let { dataClassToString(it) },
                messageData.sendingMessageClientData?.let { dataClassToString(it) },
                clientImage.orEmpty(),
                clientName.orEmpty()
            )
            // The insert is skipped when the SDK database was unavailable at construction, so the
            // message is not kept.
            failedMessageDao?.insert(failedMessage)
        }
    }

}
