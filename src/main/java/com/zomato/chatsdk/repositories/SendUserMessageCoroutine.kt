/*
 * Sends one queued chat message to the backend according to its type string and reports the
 * outcome through the repository's LiveData streams. The invoke operator sends text messages
 * through a retried send call. Media and email messages go through an upload step and then a
 * complete-upload call. Zia messages, and media that carries a location key, go through a submit
 * request launched on the repository's scope; journey and location messages are handed to
 * repository helpers. Success paths post a result and clear the message from the failed store
 * through deleteFailedMessage, while failure paths post an error keyed by message id.
 */
package com.zomato.chatsdk.repositories

import android.content.Context
import com.google.gson.reflect.TypeToken
import com.zomato.chatsdk.chatcorekit.network.request.MediaFile
import com.zomato.chatsdk.chatcorekit.network.request.ZiaSubmitQuestionMessage
import com.zomato.chatsdk.chatcorekit.network.request.ZiaSubmitRequest
import com.zomato.chatsdk.chatcorekit.network.response.ChatCoreApiStatus
import com.zomato.chatsdk.chatcorekit.network.response.ChatCoreBaseErrorResponse
import com.zomato.chatsdk.chatcorekit.network.response.ChatCoreBaseResponse
import com.zomato.chatsdk.chatcorekit.network.response.CompleteUploadResponse
import com.zomato.chatsdk.chatcorekit.network.response.DynamicNodeTapResponse
import com.zomato.chatsdk.chatcorekit.network.response.SendMessageResponse
import com.zomato.chatsdk.chatcorekit.network.service.ChatCoreApiServiceEndPoints
import com.zomato.chatsdk.chatcorekit.tracking.ZChatSDKLogger
import com.zomato.chatsdk.chatcorekit.utils.ChatResponseParserUtils
import com.zomato.chatsdk.chatsdk.ChatSDKBaseRepo.Companion.executeWithRetry
import com.zomato.chatsdk.chatsdk.KeyProvider
import com.zomato.chatsdk.chatsdk.SubmitRequestExceptionHandler
import com.zomato.chatsdk.repositories.data.EmailMessagesQueueData
import com.zomato.chatsdk.repositories.data.JourneyResponseMessageQueueData
import com.zomato.chatsdk.repositories.data.MediaMessageQueueData
import com.zomato.chatsdk.repositories.data.SendMessageQueueData
import com.zomato.chatsdk.repositories.data.TextMessageQueueData
import com.zomato.chatsdk.repositories.data.ZiaMessageQueueData
import com.zomato.chatsdk.utils.helpers.trackJumboFailureLogs
import com.zomato.chatsdk.utils.helpers.trackJumboSuccessLogs
import com.zomato.ui.atomiclib.data.action.ApiCallActionResponse
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * Handles a single queued message for one conversation; the repository supplies the network calls,
 * the LiveData outputs and the coroutine scope.
 */
class SendUserMessageCoroutine(
    private val data: SendMessageQueueData,
    private val repo: ChatSDKMainActivityRepo,
    private val conversationId: String,
    private val context: Context
) {
    /**
     * The caller's coroutineScope is used for the media upload and is checked with isActive before
     * completing an upload. Exceptions thrown while this method runs are caught at the end, but
     * failures inside jobs launched on repo.scope go to their own exception handler instead.
     */
    suspend operator fun invoke(coroutineScope: CoroutineScope) {
        try {
            when (data.messageType) {
                TEXT_MESSAGE -> {
                    // If the cast fails, or if text or messageId is null, this branch ends without
                    // posting anything.
                    val textMessage = data.message as? TextMessageQueueData?
                    textMessage?.text?.let { text ->
                        data.messageId?.let { messageId ->
                            val executionResponse = executeWithRetry {
                                // Each attempt runs through executeWithRetry, and
                                // handleSendResponse receives only the final response.
                                sendUserMessageResponse(repo, conversationId, text, messageId, data)
                            }
                            handleSendResponse(executionResponse)
                        }
                    }
                }

                // Media and email messages share one path: both are first turned into a list of
                // MediaMessageQueueData.
                MEDIA_MESSAGE, EMAIL_MESSAGE -> {
                    val message = data.message
                    val mediaFiles = arrayListOf<MediaMessageQueueData>()
                    // key2 from a KeyProvider message later decides between the zia submit and the
                    // complete-upload call.
                    val locationKey = (message as? KeyProvider)?.key2
                    when (message) {
                        is MediaMessageQueueData -> mediaFiles.add(message)
                        is EmailMessagesQueueData -> {
                            message.emailMessages?.forEach {
                                // Each email attachment becomes its own media entry, with the
                                // parent email's caption, key2 and ttl copied onto it.
                                mediaFiles.add(MediaMessageQueueData(
                                    it.mediaUri,
                                    message.caption,
                                    it.key,
                                    it.contentType,
                                    it.metadata,
                                    message.key2,
                                    message.ttl,
                                ))
                            }
                        }
                    }
                    val mediaList = arrayListOf<MediaFile>()

                    mediaFiles.forEach { mediaMessageData ->
                        if (mediaMessageData.key != null && mediaMessageData.contentType != null) {
                            mediaList.add(MediaFile(mediaMessageData.key, mediaMessageData.contentType).apply { this.mediaUri = mediaMessageData.mediaUri })
                        }
                    }

                    // When repo.sendJob is null, no upload runs and the response stays null, which
                    // leads to the error branch below.
                    val signedMediaUrlResponse = repo.sendJob?.let { job ->
                        repo.uploadMedia(job, coroutineScope, mediaList)
                    }

                    // The count of signed URLs must equal the count of files sent. For example, 2
                    // files with 1 URL returned go to the error branch, as does a cancelled scope
                    // or a null messageId or message.
                    if (signedMediaUrlResponse != null && mediaList.size == signedMediaUrlResponse.size && coroutineScope.isActive && data.messageId != null && message != null) {
                        val replyData = data.replyMessage
                        val completeUploadedFiles = repo.buildCompleteUploadedFiles(signedMediaUrlResponse, data.messageId, mediaFiles, conversationId, replyData?.internalMessageId, data.pillId)
                        val isNewBotFlow = (message as? EmailMessagesQueueData)?.builderData?.isNewBotFlow == true
                        val isOmniTicketingFlow = ChatCoreApiServiceEndPoints.isOmniTicketingFlow()
                        val replyMessageId = replyData?.internalMessageId
                        val caption = (message as? EmailMessagesQueueData)?.caption
                        // A non-empty location key sends the files as a zia submit unless the
                        // email uses the new bot flow. An email with isNewBotFlow true always uses
                        // the complete-upload path, even when it has a key.
                        if (!locationKey.isNullOrEmpty() && isNewBotFlow.not()) {
                            val request = ZiaSubmitRequest(completeUploadedFiles, MEDIA, conversationId, null, ZiaSubmitQuestionMessage(locationKey), data.messageId, null, null)
                            // Loading is posted before the launch, so observers keyed by messageId
                            // see a pending state while the request runs in the background.
                            repo.ziaSubmitLiveData.postValue(Pair(request.messageId, ChatCoreBaseResponse.loading()))
                            repo.scope.launch(Dispatchers.IO + SubmitRequestExceptionHandler(CoroutineExceptionHandler.Key, repo, request)) {
                                repo.ziaSubmitRequest(request)
                            }
                        } else {
                            // Three completeUploadAPIResponse overloads exist: new-bot-flow email,
                            // other email (which passes the caption), and plain media.
                            val executionResponse = if (data.messageType == EMAIL_MESSAGE) {
                                if (isNewBotFlow) {
                                    // Only the new bot flow posts loading, and it is keyed by the
                                    // whole queue data rather than by message id.
                                    repo.apiCallLiveData.postValue(Pair(data, ChatCoreBaseResponse.loading()))
                                    executeWithRetry {
                                        completeUploadAPIResponse(repo, isOmniTicketingFlow, data, message, replyMessageId, conversationId, EMAIL_MESSAGE, completeUploadedFiles)
                                    }
                                } else {
                                    executeWithRetry {
                                        completeUploadAPIResponse(repo, isOmniTicketingFlow, data, conversationId, message, caption, EMAIL_MESSAGE, completeUploadedFiles, replyMessageId)
                                    }
                                }
                            } else {
                                executeWithRetry {
                                    completeUploadAPIResponse(repo, completeUploadedFiles, data)
                                }
                            }
                            handleUploadResponse(executionResponse)
                        }
                    } else {
                        // Failures are reported on the same stream that the matching success path
                        // uses: apiCallLiveData for new-bot-flow emails and sendMessageLiveData
                        // for everything else.
                        if ((message as? EmailMessagesQueueData)?.builderData?.isNewBotFlow == true) {
                            repo.apiCallLiveData.postValue(Pair(data, ChatCoreBaseResponse(ChatCoreApiStatus.ERROR, null, ChatCoreBaseErrorResponse(null, null, null), null)))
                        } else {
                            repo.sendMessageLiveData.postValue(Pair(data.messageId, ChatCoreBaseResponse.baseInternalErrorResponseTypeConverter(ERROR)))
                        }
                    }
                }

                ZIA_MESSAGE -> {
                    // A zia message without key2 is skipped silently. A null messageId is sent as
                    // an empty string.
                    val ziaMessage = data.message as? ZiaMessageQueueData?
                    ziaMessage?.key2?.let { locationKey ->
                        val request = ZiaSubmitRequest(null, "text_message", conversationId, ziaMessage.text, ZiaSubmitQuestionMessage(locationKey), data.messageId.orEmpty(), ziaMessage.ziaOptionData, ziaMessage.itemSelectionV2Input)
                        repo.ziaSubmitLiveData.postValue(Pair(request.messageId, ChatCoreBaseResponse.loading()))
                        repo.scope.launch(Dispatchers.IO + SubmitRequestExceptionHandler(CoroutineExceptionHandler.Key, repo, request)) {
                            repo.ziaSubmitRequest(request)
                        }
                    }
                }

                // Journey responses go to performApiCallOnTap together with the context and the
                // full queue data.
                JOURNEY_RESPONSE_MESSAGE -> {
                    (data.message is JourneyResponseMessageQueueData).let { repo.performApiCallOnTap(context, data) }
                }

                LOCATION_MESSAGE -> {
                    // Only a true result clears the failed entry; nothing is posted here on false.
                    val isSuccess = repo.sendLocationMessage(conversationId, data)
                    if (isSuccess) {
                        repo.deleteFailedMessage(data.messageId, false)
                    }
                }

                else -> {
                    // Any unrecognised message type is reported as an internal error against its
                    // message id.
                    repo.sendMessageLiveData.postValue(Pair(data.messageId, ChatCoreBaseResponse.baseInternalErrorResponseTypeConverter(ERROR)))
                }
            }

        } catch (e: Exception) {
            // The exception's text becomes the error message shown to sendMessageLiveData
            // observers.
            repo.sendMessageLiveData.postValue(Pair(data.messageId, ChatCoreBaseResponse.baseInternalErrorResponseTypeConverter(e.toString())))
            trackJumboFailureLogs(e, ChatCoreApiServiceEndPoints.SEND_MESSAGE)
        }
    }

    /**
     * The response is posted whatever its status, but the failed copy is deleted only when
     * data.success is true.
     */
    private fun handleSendResponse(executionResponse: ChatCoreBaseResponse<SendMessageResponse>) {
        executionResponse.trackJumboSuccessLogs()
        repo.sendMessageLiveData.postValue(Pair(data.messageId, executionResponse))
        val responseData = executionResponse.data
        if (responseData?.success == true) {
            repo.deleteFailedMessage(data.messageId, false)
        }
    }

    /**
     * Response data of any type other than the two handled below posts nothing.
     */
    private fun handleUploadResponse(executionResponse: ChatCoreBaseResponse<*>) {
        executionResponse.trackJumboSuccessLogs()
        when (val responseData = executionResponse.data) {
            is CompleteUploadResponse -> {
                // A success value of null or false is treated as a failure.
                if (responseData.success == true) {
                    // Wrapping the result in a SendMessageResponse lets sendMessageLiveData
                    // observers handle media the same way as text, and apiCallMetaData is kept.
                    repo.sendMessageLiveData.postValue(
                        Pair(
                            data.messageId,
                            ChatCoreBaseResponse.success(
                                SendMessageResponse(
                                    true,
                                    responseData.internalMessageId,
                                    responseData.session,
                                    responseData.timestamp,
                                    responseData.message
                                ), executionResponse.apiCallMetaData
                            )
                        )
                    )
                    repo.completeUploadLiveData.postValue(responseData)
                    repo.deleteFailedMessage(data.messageId, false)
                } else {
                    repo.sendMessageLiveData.postValue(Pair(data.messageId, ChatCoreBaseResponse.baseInternalErrorResponseTypeConverter(ERROR)))
                }
            }
            is ApiCallActionResponse -> {
                // Without customData the method returns early, so the loading state posted for the
                // new bot flow receives no follow-up here.
                val customData = responseData.customData ?: return
                val type = object : TypeToken<DynamicNodeTapResponse>() {}.type
                // Parse failures are logged and treated like an unsuccessful tap response
                val dynamicNodeTapData: DynamicNodeTapResponse? = try {
                    val gson = ChatResponseParserUtils.GSON
                    // The JSON tree round trip turns an untyped customData object into the typed
                    // response. asJsonObject throws when customData is not a JSON object, which
                    // the catch below handles.
                    gson.fromJson<DynamicNodeTapResponse>(gson.toJsonTree(customData).asJsonObject, type)
                } catch (e: Exception) {
                    ZChatSDKLogger.logAndPrintException(e)
                    null
                }
                // On failure, the stored message is not deleted and the error carries the
                // errorCode from responseData.
                if (dynamicNodeTapData?.success == true) {
                    ZChatSDKLogger.trackJumboLogsWithTableName(ONE_SUPPORT_ANALYTICS,
                        ZChatSDKLogger.getDefaultOneSupportEventsTableBuilder().apply { setEventName(ONE_SUPPORT_BUILDER_EMAIL_MESSAGE_SUCCESS) })
                    repo.apiCallLiveData.postValue(Pair(data, ChatCoreBaseResponse(ChatCoreApiStatus.SUCCESS, responseData, null, null)))
                    repo.deleteFailedMessage(data.messageId, false)
                } else {
                    ZChatSDKLogger.trackJumboLogsWithTableName(ONE_SUPPORT_ANALYTICS,
                        ZChatSDKLogger.getDefaultOneSupportEventsTableBuilder().apply { setEventName(ONE_SUPPORT_BUILDER_EMAIL_MESSAGE_FAILURE) })
                    repo.apiCallLiveData.postValue(Pair(data, ChatCoreBaseResponse(ChatCoreApiStatus.ERROR, responseData, ChatCoreBaseErrorResponse(null, responseData.errorCode, null), null)))
                }
            }
        }
    }

    /**
     * The type strings are compared with data.messageType, and ERROR doubles as the message text
     * of internal error responses.
     */
    private companion object {
        const val TEXT_MESSAGE = "text_message"
        const val MEDIA_MESSAGE = "media_message"
        const val ZIA_MESSAGE = "zia_message"
        const val JOURNEY_RESPONSE_MESSAGE = "journey_response_message"
        const val EMAIL_MESSAGE = "email_message"
        const val LOCATION_MESSAGE = "location"
        const val MEDIA = "media"
        const val ERROR = "Internal Error"
        /**
         * Table name used for the builder email success and failure analytics events.
         */
        const val ONE_SUPPORT_ANALYTICS = "one_support_events"
        const val ONE_SUPPORT_BUILDER_EMAIL_MESSAGE_SUCCESS = "BUILDER_FLOW_EMAIL_MESSAGE_SUCCESS"
        const val ONE_SUPPORT_BUILDER_EMAIL_MESSAGE_FAILURE = "BUILDER_FLOW_EMAIL_MESSAGE_FAILURE"
    }

}
