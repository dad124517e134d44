/*
 * Runs the chat screen's server calls and reports their results, either as return values of
 * suspend functions or through MutableLiveData fields that the screen observes. The calls cover
 * sessions, fetching and polling messages, sending single, multiple, location and queued messages,
 * media URLs, feedback, configs and event receipts. Calls launched in the base repo's scope run on
 * Dispatchers.IO; those that report through LiveData post a loading state first, then the response
 * or an internal-error response built from the exception. Outgoing user messages are written to
 * the failed-message DAO before sending and are deleted once a multi-send succeeds.
 * deleteExpiredMedia removes cached media files that no stored media or email message refers to.
 * Fetch results update paginationState and lastMessageId, which hold the cursor for older pages
 * and the id of the newest message received.
 */
package com.zomato.chatsdk.repositories

import android.content.Context
import android.net.Uri
import androidx.lifecycle.MutableLiveData
import com.zomato.chatsdk.chatcorekit.network.helpers.ChatAPICallOnTapHelper
import com.zomato.chatsdk.chatcorekit.network.helpers.MediaUploadedData
import com.zomato.chatsdk.chatcorekit.network.response.AudioAttributes
import com.zomato.chatsdk.chatcorekit.network.request.CompleteUploadedFile
import com.zomato.chatsdk.chatcorekit.network.request.IssueMetaData
import com.zomato.chatsdk.chatcorekit.network.request.BusinessContext
import com.zomato.chatsdk.chatcorekit.network.request.StartSessionRequest
import com.zomato.chatsdk.chatcorekit.network.request.MediaFile
import com.zomato.chatsdk.chatcorekit.network.request.PDFAttributes
import com.zomato.chatsdk.chatcorekit.network.request.ParentMessageRequest
import com.zomato.chatsdk.chatcorekit.network.request.SendMessageRequest
import com.zomato.chatsdk.chatcorekit.network.request.SupportedActionTypes
import com.zomato.chatsdk.chatcorekit.network.request.SupportedContentTypes
import com.zomato.chatsdk.chatcorekit.network.response.ChatCoreApiStatus
import com.zomato.chatsdk.chatcorekit.network.response.ChatCoreBaseResponse
import com.zomato.chatsdk.chatcorekit.network.response.ChatSessionPubSubChannel
import com.zomato.chatsdk.chatcorekit.network.response.CompleteUploadResponse
import com.zomato.chatsdk.chatcorekit.network.response.DeferredAppConfig
import com.zomato.chatsdk.chatcorekit.network.response.GetMessageResponse
import com.zomato.chatsdk.chatcorekit.network.response.MediaUrlResponse
import com.zomato.chatsdk.chatcorekit.network.response.MultiMessageResponse
import com.zomato.chatsdk.chatcorekit.network.response.SendMessageResponse
import com.zomato.chatsdk.chatcorekit.network.response.StartSessionResponse
import com.zomato.chatsdk.chatcorekit.network.response.SubmitCSAT
import com.zomato.chatsdk.chatcorekit.network.response.SubmitCSATResponse
import com.zomato.chatsdk.chatcorekit.network.response.ZiaSubmitResponse
import com.zomato.chatsdk.chatcorekit.network.service.ChatCoreApiService
import com.zomato.chatsdk.chatcorekit.network.service.ChatCoreApiServiceEndPoints
import com.zomato.chatsdk.chatcorekit.tracking.ZChatSDKLogger
import com.zomato.chatsdk.chatcorekit.utils.ChatCoreResourceUtils
import com.zomato.chatsdk.chatcorekit.utils.deserializeStringifiedClass
import com.zomato.chatsdk.chatcorekit.utils.serializeToString
import com.zomato.chatsdk.chatsdk.ChatFileDownloader
import com.zomato.chatsdk.chatsdk.ChatSDKBaseRepo
import com.zomato.chatsdk.chatsdk.ChatSdkConfig
import com.zomato.chatsdk.chatsdk.ChatMediaUtils
import com.zomato.chatsdk.chatsdk.DynamicNodeApiListener
import com.zomato.chatsdk.chatsdk.FailedMessageDao
import com.zomato.chatsdk.chatsdk.ChatSectionManager
import com.zomato.chatsdk.chatuikit.chatwindow.MessageSection
import com.zomato.chatsdk.chatuikit.chatwindow.MessageSectionItem
import com.zomato.chatsdk.chatuikit.data.MediaMetaData
import com.zomato.chatsdk.chatuikit.data.OwnerData
import com.zomato.chatsdk.chatuikit.data.TextBubbleData
import com.zomato.chatsdk.repositories.data.FailedMessageEntity
import com.zomato.chatsdk.repositories.data.JourneyResponseMessageQueueData
import com.zomato.chatsdk.repositories.data.LocationMessageQueueData
import com.zomato.chatsdk.repositories.data.MediaMessageQueueData
import com.zomato.chatsdk.repositories.data.SendMessageQueueData
import com.zomato.chatsdk.repositories.shared.MediaDownloadHelperImpl
import com.zomato.chatsdk.repositories.shared.GenericApiRepoImpl
import com.zomato.chatsdk.repositories.shared.MediaUploadHelperImpl
import com.zomato.chatsdk.utils.helpers.ExpandCollapseChatWindowData
import com.zomato.chatsdk.utils.helpers.trackJumboFailureLogs
import com.zomato.chatsdk.utils.helpers.trackJumboSuccessLogs
import com.zomato.ui.atomiclib.data.action.ApiCallActionResponse
import com.zomato.ui.atomiclib.utils.getSafely
import com.zomato.ui.lib.organisms.snippets.models.SnippetItemListResponse
import com.zomato.ui.lib.snippets.SnippetResponseData
import java.io.File
import java.io.FileNotFoundException
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import okhttp3.ResponseBody
import com.zomato.chatsdk.chatcorekit.network.request.ReceiptsEventsBody
import com.zomato.chatsdk.chatcorekit.utils.dataClassToString
import com.zomato.chatsdk.init.ChatSdk
import com.zomato.chatsdk.utils.helpers.trackTopLevelCoroutineException
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

/**
 * messageStoreImpl becomes messageStore. chatCoreApiService serves the API calls and uploads,
 * while chatNormalClientService serves only uploads and downloads. A null failedMessageDao turns
 * every persistence step into a no-op, because each use goes through a safe call.
 */
class ChatSDKMainActivityRepo(
    messageStoreImpl: ChatSectionManager,
    chatCoreApiService: ChatCoreApiService,
    chatNormalClientService: ChatCoreApiService,
    failedMessageDao: FailedMessageDao?
) : ChatSDKBaseRepo(), ChatFileDownloader {
    /**
     * Id of the newest message from the last fetch that was not for older messages. It is kept
     * unchanged when such a fetch returns no messages.
     */
    var lastMessageId: String? = null

    /** Ids of the messages already in the window, so one delivered twice is shown once. */
    val messageIdCache: HashSet<String> = HashSet()

    /** The session of the conversation, as last sent by the server. */
    var chatSession: ChatSessionPubSubChannel? = null

    /**
     * Built with both services and used by uploadMedia to upload files.
     */
    val mediaUploadHelper = MediaUploadHelperImpl(
        chatCoreApiService,
        chatNormalClientService
    )

    private val coreApiHelper = GenericApiRepoImpl(chatCoreApiService)

    /**
     * Section store for the chat window; deleteFailedMessage edits its sections list directly.
     */
    val messageStore = messageStoreImpl

    val apiService = chatCoreApiService

    /**
     * Nullable, so every read, insert and delete below is skipped when no DAO was given.
     */
    val failedMessageDao: FailedMessageDao? = failedMessageDao

    /**
     * Pairs a message id with its send status: loading first, then the server response or an
     * internal error.
     */
    internal val sendMessageLiveData =
        MutableLiveData<Pair<String?, ChatCoreBaseResponse<SendMessageResponse>>>()

    /**
     * Pairs the text bubbles of one multi-send with its status, so the observer knows which
     * bubbles the result belongs to.
     */
    val multiMessageLiveData =
        MutableLiveData<Pair<List<TextBubbleData>, ChatCoreBaseResponse<MultiMessageResponse>>>()

    val ziaSubmitLiveData =
        MutableLiveData<Pair<String, ChatCoreBaseResponse<ZiaSubmitResponse>>>()

    val csatLiveData = MutableLiveData<ChatCoreBaseResponse<SubmitCSATResponse>>()

    /**
     * The Boolean tells the observer which kind of fetch the response answers; see callGetMessages
     * and callGetPollMessages for how each sets it.
     */
    val getMessagesLiveData =
        MutableLiveData<Pair<Boolean, ChatCoreBaseResponse<GetMessageResponse>>>()

    val mediaDownloadHelper = MediaDownloadHelperImpl(chatNormalClientService)

    /**
     * Holds only the most recent send. Each call to sendMultiMessage or sendUserMessageRequest
     * replaces it.
     */
    var sendJob: Job? = null

    /**
     * Keyed by the internal message id whose media URL is being refreshed.
     */
    val mediaUrlLiveData =
        MutableLiveData<Pair<String, ChatCoreBaseResponse<MediaUrlResponse>>>()

    val completeUploadLiveData = MutableLiveData<CompleteUploadResponse>()

    /**
     * The first value is whether older pages remain. The second is the id of the oldest fetched
     * message, from which the next older page starts. Only updatePaginationState writes it.
     */
    var paginationState: Pair<Boolean, String?> = Pair(false, null)

    /**
     * Collapsible snippet lists keyed by snippet id, or by list index when the id is missing; a
     * later entry with the same key replaces an earlier one.
     */
    private val expandCollapseMap: HashMap<String, ExpandCollapseChatWindowData> = HashMap()

    /** The cached collapsible snippet lists, as the chat window reads them. */
    val viewData: HashMap<String, ExpandCollapseChatWindowData> get() = expandCollapseMap

    val apiCallLiveData =
        MutableLiveData<Pair<SendMessageQueueData, ChatCoreBaseResponse<ApiCallActionResponse>>>()

    /**
     * Public accessor for the internal sendMessageLiveData, so code outside the module can observe
     * send results.
     */
    fun getSendMessageLiveData(): MutableLiveData<Pair<String?, ChatCoreBaseResponse<SendMessageResponse>>> {
        return sendMessageLiveData
    }

    /**
     * Delegates to the message store; returns null when no section holds the item.
     */
    fun getMessageSection(messageSectionItem: MessageSectionItem): MessageSection? {
        return messageStore.getSectionForItem(messageSectionItem)
    }

    /**
     * Fetches the deferred app config through executeWithRetry. Any Exception is caught, turned
     * into an internal-error response and tracked, so callers receive a response object instead of
     * an exception.
     */
    suspend fun callGetFeedbackPageConfig(): ChatCoreBaseResponse<DeferredAppConfig> {
        var chatCoreBaseResponse: ChatCoreBaseResponse<DeferredAppConfig>

        try {
            chatCoreBaseResponse = executeWithRetry {
                apiService.getDeferredAppConfig()
            }
            trackJumboSuccessLogs(chatCoreBaseResponse)
        } catch (e: Exception) {
            chatCoreBaseResponse =
                ChatCoreBaseResponse.baseInternalErrorResponseTypeConverter(e.toString())
            trackJumboFailureLogs(e, ChatCoreApiServiceEndPoints.DEFERRED_APP_CONFIG)
        }
        return chatCoreBaseResponse
    }

    /**
     * Same pattern as callGetFeedbackPageConfig, for the pub-sub config. The response type is left
     * as a star projection, so callers cast the data themselves.
     */
    suspend fun callGetPubSubConfig(): ChatCoreBaseResponse<*> {
        var chatCoreBaseResponse: ChatCoreBaseResponse<*>
        try {
            chatCoreBaseResponse = executeWithRetry {
                apiService.getPubsubConfig()
            }
            trackJumboSuccessLogs(chatCoreBaseResponse)
        } catch (e: Exception) {
            chatCoreBaseResponse =
                ChatCoreBaseResponse.baseInternalErrorResponseTypeConverter<Any>(e.toString())
            trackJumboFailureLogs(e, ChatCoreApiServiceEndPoints.GET_PUB_SUB_CONFIG)
        }
        return chatCoreBaseResponse
    }

    /**
     * Delegates to the upload helper. The annotation declares FileNotFoundException for Java
     * callers; nothing here catches it.
     */
    @Throws(FileNotFoundException::class)
    suspend fun uploadMedia(
        parseJob: Job,
        uploadScope: CoroutineScope,
        mediaFiles: List<MediaFile>
    ): List<MediaUploadedData> {
        return mediaUploadHelper.uploadMediaFile(parseJob, uploadScope, mediaFiles)
    }

    /**
     * Runs on IO. Rows older than timeStamp are deleted first, so deleteExpiredMedia then sees
     * only the remaining messages and can remove the files those deleted rows used.
     */
    fun deleteExpiredFailedMessages(timeStamp: Long) {
        scope.launch(Dispatchers.IO) {
            failedMessageDao?.deleteOlderThan(timeStamp)
            deleteExpiredMedia()
        }
    }

    /**
     * A null id does nothing. The DAO delete runs asynchronously on IO, while the store removal
     * runs at once on the caller's thread.
     */
    fun deleteFailedMessage(id: String?, shouldRemoveFromMessageStore: Boolean) {
        id?.let {
            scope.launch(Dispatchers.IO) {
                failedMessageDao?.deleteByMessageId(id)
            }
            if (shouldRemoveFromMessageStore) {
                // Remove the message from the first section holding it and drop that section if it became empty
                for (section in messageStore.sections) {
                    // Returning right after the first match keeps the loop from going on over a
                    // list it just changed.
                    if (section.delete(id)) {
                        if (section.isSectionEmpty()) {
                            messageStore.sections.remove(section)
                        }
                        return
                    }
                }
            }
        }
    }

    /**
     * Fire-and-forget insert on IO. A message that toFailedMessageEntity rejects is silently not
     * stored.
     */
    fun saveFailedMessage(
        sendMessageQueueData: SendMessageQueueData,
        clientId: Int,
        conversationId: String,
        userId: String,
        userImageUrl: String?,
        userName: String?
    ) {
        scope.launch(Dispatchers.IO) {
            toFailedMessageEntity(sendMessageQueueData, clientId, conversationId, userId, userImageUrl, userName)
                ?.let { failedMessageDao?.insert(it) }
        }
    }

    /** The message as the failed-message store keeps it; null when it doesn't serialize or has no id. */
    fun toFailedMessageEntity(
        sendMessageQueueData: SendMessageQueueData,
        clientId: Int,
        conversationId: String,
        userId: String,
        userImageUrl: String?,
        userName: String?
    ): FailedMessageEntity? {
        // Rejected when the payload cannot be serialized or the queue item has no id, because the
        // entity is keyed by message id.
        val serializedMessageData = serializeToString(sendMessageQueueData.message) ?: return null
        val messageId = sendMessageQueueData.messageId ?: return null
        // Missing values get defaults: an empty message type and version 1. The reply and sender
        // data are stored serialized, and the timestamp is the time of saving, which
        // deleteExpiredFailedMessages later compares against.
        return FailedMessageEntity(
            messageId = messageId,
            message = serializedMessageData,
            messageType = sendMessageQueueData.messageType.orEmpty(),
            conversationId = conversationId,
            userId = userId,
            clientImage = userImageUrl,
            clientName = userName,
            clientId = clientId,
            version = sendMessageQueueData.version ?: 1,
            replyMessage = sendMessageQueueData.replyMessage?.let { reply -> serializeToString(reply) },
            sendingMessageClientInfo = sendMessageQueueData.sendingMessageClientData?.let { client -> serializeToString(client) },
            timestamp = System.currentTimeMillis()
        )
    }

    /**
     * A null fromMessageId marks a fresh poll. That flag is sent as the request's Boolean, set as
     * the LiveData key and passed to updatePaginationState. The loading state, however, is posted
     * with false.
     */
    suspend fun callGetPollMessages(
        count: Int,
        conversationId: String,
        fromMessageId: String?,
        isFcmBroadcastReceived: Boolean
    ): ChatCoreBaseResponse<GetMessageResponse> {
        // Posted before the request so the observer can show progress.
        getMessagesLiveData.postValue(Pair(false, ChatCoreBaseResponse.loading()))
        var chatCoreBaseResponse: ChatCoreBaseResponse<GetMessageResponse>
        try {
            chatCoreBaseResponse = executeWithRetry {
                apiService.getUserMessagesRequest(
                    ChatCoreApiServiceEndPoints.GET_USER_POLL_MESSAGE,
                    count,
                    fromMessageId == null,
                    fromMessageId,
                    conversationId,
                    isFcmBroadcastReceived
                )
            }
            trackJumboSuccessLogs(chatCoreBaseResponse)
            getMessagesLiveData.postValue(
                Pair(
                    fromMessageId == null,
                    chatCoreBaseResponse
                )
            )
            // A fresh poll (null fromMessageId) resets paginationState. A poll from a message id
            // updates lastMessageId instead.
            updatePaginationState(chatCoreBaseResponse, fromMessageId == null)
        } catch (e: Exception) {
            chatCoreBaseResponse =
                ChatCoreBaseResponse.baseInternalErrorResponseTypeConverter(e.toString())
            // On failure the key is false whatever the poll type was.
            getMessagesLiveData.postValue(Pair(false, chatCoreBaseResponse))
            trackJumboFailureLogs(e, ChatCoreApiServiceEndPoints.GET_USER_POLL_MESSAGE)
        }
        return chatCoreBaseResponse
    }

    // Deletes cached media files that no pending failed message refers to
    suspend fun deleteExpiredMedia() {
        // Returns early when the temp media directory or its listing is null. The listing is
        // copied so the files can be deleted while iterating.
        val savedMedias: List<File> = ChatMediaUtils.getTempMediaDir()?.listFiles()?.toMutableList() ?: return
        // Only these two stored message types can refer to a cached media file; their payloads are
        // read as MediaMessageQueueData.
        val types: List<String> = listOf("media_message", "email_message")
        // When there is no DAO this is null, no file counts as used, and every cached file is
        // deleted.
        val mediaMessages: List<FailedMessageEntity>? = failedMessageDao?.getMessagesByTypes(types)

        savedMedias.forEach { mediaFile: File ->
            val mediaUri = mediaFile.path
            var isUsedInMessage = false

            // Checks every stored media or email message for a reference to this file. A message
            // whose payload fails to deserialize gives a null mediaUri.
            mediaMessages?.forEach { mediaFailedMessage: FailedMessageEntity ->
                val messageData = deserializeStringifiedClass<MediaMessageQueueData>(
                    mediaFailedMessage.message,
                    MediaMessageQueueData::class.java
                )
                if (Uri.parse(messageData?.mediaUri).path == Uri.parse(mediaUri).path) {
                    isUsedInMessage = true
                    // Leaves only the current lambda call. Later messages are still checked, but
                    // the flag stays true.
                    return@forEach
                }
            }
            if (!isUsedInMessage) {
                mediaFile.delete()
            }
        }
    }

    /**
     * Builds one complete-upload request per queued media message. Each request is joined to its
     * upload result by the shared key.
     */
    fun buildCompleteUploadedFiles(
        uploadHelper: List<MediaUploadedData>,
        conversationId: String?,
        messageDataList: List<MediaMessageQueueData>,
        pageId: String?,
        issueId: String?,
        reportingTagId: Int?
    ): ArrayList<CompleteUploadedFile> {
        val completeUploads: ArrayList<CompleteUploadedFile> = ArrayList()
        // Messages with a null key or an unsupported content type are left out, so the result can
        // be shorter than messageDataList.
        for (messageData: MediaMessageQueueData in messageDataList) {
            val mediaMetaData: MediaMetaData? = messageData.metadata
            val key = messageData.key
            val uploadedContentType = messageData.contentType
            var contentType: String? = null

            // Keeps the content type only when it equals the value of a SupportedContentTypes
            // entry; otherwise it stays null and the message is skipped.
            for (supportedContentType in SupportedContentTypes.values()) {
                if (supportedContentType.value == uploadedContentType) {
                    contentType = supportedContentType.value
                    break
                }
            }
            if (key != null && contentType != null) {
                val caption = messageData.caption
                // A missing size is sent as 0 by 0.
                val width = mediaMetaData?.width ?: 0
                val height = mediaMetaData?.height ?: 0
                // When no upload result has this key, the upload id is an empty string and the
                // parts list is empty. For example, key "k1" with results only for "k2" gives ""
                // and no parts.
                val uploadId: String =
                    uploadHelper.firstOrNull { it.key == key }?.uploadId ?: ""
                val parts = uploadHelper.firstOrNull { it.key == key }?.uploadedParts ?: ArrayList()
                // The full metadata is attached only for image, video and PDF content.
                val attachment =
                    if (contentType == SupportedContentTypes.IMAGE.value ||
                        contentType == SupportedContentTypes.VIDEO.value ||
                        contentType == SupportedContentTypes.PDF.value
                    ) {
                        messageData.metadata
                    } else null
                val audioAttributes =
                    if (contentType == SupportedContentTypes.AUDIO.value) {
                        AudioAttributes(mediaMetaData?.duration)
                    } else null

                val videoAttributes =
                    if (contentType == SupportedContentTypes.VIDEO.value) {
                        AudioAttributes(mediaMetaData?.duration)
                    } else null

                val pdfAttributes =
                    if (contentType == SupportedContentTypes.PDF.value) {
                        PDFAttributes(mediaMetaData?.display_name)
                    } else null

                val contentName = mediaMetaData?.display_name

                // Every file in one call gets the same parent issue when issueId is set.
                val parentMessageRequest =
                    if (issueId != null) {
                        ParentMessageRequest(issueId)
                    } else null
                completeUploads.add(
                    CompleteUploadedFile(
                        conversationId.orEmpty(),
                        pageId.orEmpty(),
                        key,
                        caption,
                        width,
                        height,
                        uploadId,
                        parts,
                        contentType,
                        attachment,
                        parentMessageRequest,
                        audioAttributes,
                        videoAttributes,
                        pdfAttributes,
                        contentName,
                        reportingTagId
                    )
                )
            }
        }
        return completeUploads
    }

    /**
     * Returns false without any network call when the queued payload is not a location message or
     * has no id. There is no try block, so an exception from the request reaches the caller and
     * nothing is posted.
     */
    suspend fun sendLocationMessage(
        conversationId: String,
        sendMessageQueueData: SendMessageQueueData
    ): Boolean {
        val locationMessageQueueData: LocationMessageQueueData =
            sendMessageQueueData.message as? LocationMessageQueueData ?: return false
        val internalMessageId = sendMessageQueueData.messageId ?: return false
        val chatCoreBaseResponse: ChatCoreBaseResponse<SendMessageResponse> = executeWithRetry {
            sendLocationMessageResponse(
                this,
                conversationId,
                locationMessageQueueData,
                internalMessageId,
                sendMessageQueueData
            )
        }
        trackJumboSuccessLogs(chatCoreBaseResponse)
        // Posted with the message id, so the sendMessageLiveData observer can match the result to
        // its bubble.
        sendMessageLiveData.postValue(
            Pair(
                sendMessageQueueData.messageId,
                chatCoreBaseResponse
            )
        )
        return true
    }

    /**
     * Sends a journey node's API action. The payload arguments are copied into the action data
     * before logging and triggering, so the network call carries them.
     */
    fun performApiCallOnTap(context: Context, data: SendMessageQueueData) {
        val journeyResponseData =
            (data.message as? JourneyResponseMessageQueueData)
        val payLoadArgs: HashMap<String, String>? = journeyResponseData?.payloadArgs
        // Mutates the queued action data in place; a null payload clears any earlier
        // additionalPayload.
        journeyResponseData?.apiCallActionData?.additionalPayload = payLoadArgs
        // Logs the tap, with ids read from the payload keys, before the call is made. When the
        // action has no URL, the log gets an empty string.
        ZChatSDKLogger.trackJumboLogsWithTableName(
            "one_support_events",
            ZChatSDKLogger.getDefaultOneSupportEventsTableBuilder().apply {
                setEventName("DYNAMIC_NODE_API_CALL_ON_TAP_PERFORMED")
                url = journeyResponseData?.apiCallActionData?.url
                componentId = payLoadArgs?.get("component_id_1")
                pageId = payLoadArgs?.get("page_id")
                journeyId = payLoadArgs?.get("journey_id")
                journeyVariableId = payLoadArgs?.get("journey_variable_id")
                formData = payLoadArgs?.get("form_response")
            },
            journeyResponseData?.apiCallActionData?.url ?: ""
        )
        // The listener receives this repo, the queued message and the payload, and handles the
        // outcome of the call.
        ChatAPICallOnTapHelper.triggerNetworkCall(
            "CHAT",
            journeyResponseData?.apiCallActionData,
            context = context,
            listener = DynamicNodeApiListener(this, data, payLoadArgs, journeyResponseData)
        )
    }

    /**
     * Sends several text bubbles in one request. Note that data is appended to the caller's list,
     * which then becomes the key of every posted result.
     */
    fun sendMultiMessage(
        messages: MutableList<TextBubbleData>,
        conversationId: String,
        data: TextBubbleData?
    ) {
        if (data != null) {
            messages.add(data)
        }
        val multiMessageRequest = ArrayList<SendMessageRequest>()
        // Each request carries the bubble's own message id. A missing text is sent as an empty
        // string, and a reply becomes a parent-message reference.
        messages.forEach {
            multiMessageRequest.add(
                SendMessageRequest(
                    conversationId,
                    it.text.text ?: "",
                    it.messageId,
                    it.replyData?.internalMessageId?.let { parentId ->
                        ParentMessageRequest(
                            parentId
                        )
                    }
                )
            )
        }

        multiMessageLiveData.postValue(Pair(messages, ChatCoreBaseResponse.loading()))
        // The exception handler posts an error for anything thrown outside the try block. Both
        // paths key the result by the same bubble list.
        sendJob =
            scope.launch(
                Dispatchers.IO + CoroutineExceptionHandler { _, throwable ->
                    multiMessageLiveData.postValue(
                        Pair(
                            messages,
                            ChatCoreBaseResponse.baseInternalErrorResponseTypeConverter(throwable.toString())
                        )
                    )
                }) {
                var chatCoreBaseResponse: ChatCoreBaseResponse<MultiMessageResponse>
                try {
                    chatCoreBaseResponse = executeWithRetry {
                        sendMultiMessageResponse(this@ChatSDKMainActivityRepo, conversationId, multiMessageRequest)
                    }
                    trackJumboSuccessLogs(chatCoreBaseResponse)
                    multiMessageLiveData.postValue(Pair(messages, chatCoreBaseResponse))
                    // Only a successful response clears the saved failed rows for the returned
                    // message ids. The bubbles stay in the message store.
                    if (chatCoreBaseResponse.data?.success == true) {
                        chatCoreBaseResponse.data?.messages?.forEach { multiMessage ->
                            deleteFailedMessage(multiMessage.messageId, shouldRemoveFromMessageStore = false)
                        }
                    }
                } catch (e: Exception) {
                    chatCoreBaseResponse =
                        ChatCoreBaseResponse.baseInternalErrorResponseTypeConverter(e.toString())
                    multiMessageLiveData.postValue(Pair(messages, chatCoreBaseResponse))
                    trackJumboFailureLogs(e, ChatCoreApiServiceEndPoints.SEND_MESSAGES)
                }
            }
    }

    /**
     * Must be called on the main thread, because the loading state is set with value instead of
     * postValue.
     */
    fun sendUserMessageRequest(
        context: Context,
        conversationId: String,
        sendMessageQueueData: SendMessageQueueData
    ) {
        sendMessageLiveData.value = Pair(sendMessageQueueData.messageId, ChatCoreBaseResponse.loading())

        // Sender details stored with the failed-message row.
        val clientId : Int = ChatCoreResourceUtils.getClientId()
        val userId : String = ChatCoreResourceUtils.getUserId()
        val userPhotoUrl = ChatCoreResourceUtils.getChatCoreInitInterface()?.userPhotoURL
        // For the "chat_v2" template the name comes from the init interface; otherwise it comes
        // from the message's sending client data.
        val userPhotoName = if(ChatSdkConfig.chatWindowConfig?.templateType == "chat_v2") ChatCoreResourceUtils.getChatCoreInitInterface()?.userName else sendMessageQueueData.sendingMessageClientData?.ownerName
        // The message is stored as failed before the send is launched, so a row exists even if the
        // send throws.
        saveFailedMessage(sendMessageQueueData, clientId, conversationId, userId, userPhotoUrl, userPhotoName)

        // LAZY start means the coroutine body cannot run before the job is assigned to sendJob.
        sendJob =
            scope.launch(
                Dispatchers.IO + CoroutineExceptionHandler { _, throwable ->
                    sendMessageLiveData.postValue(
                        Pair(
                            sendMessageQueueData.messageId,
                            ChatCoreBaseResponse.baseInternalErrorResponseTypeConverter(throwable.toString())
                        )
                    )
                }, start = CoroutineStart.LAZY) {

                // SendUserMessageCoroutine picks the endpoint by the message type (text, media,
                // email, bot answer, journey action, location) and posts the result.
                SendUserMessageCoroutine(sendMessageQueueData, this@ChatSDKMainActivityRepo, conversationId, context)(this)
            }
        // Started once it is sendJob, which the media upload reads.
        sendJob?.start()
    }

    /**
     * Refreshes a single message's media URL. Must be called on the main thread, because the
     * loading state uses setValue.
     */
    fun refreshMediaUrlForMessageId(
        conversationId: String,
        internalMessageId: String
    ) {
        mediaUrlLiveData.setValue(Pair(internalMessageId, ChatCoreBaseResponse.loading()))
        scope.launch(
            Dispatchers.IO + CoroutineExceptionHandler { _, throwable ->
                mediaUrlLiveData.postValue(
                    Pair(
                        internalMessageId,
                        ChatCoreBaseResponse.baseInternalErrorResponseTypeConverter(throwable.toString())
                    )
                )
            }) {
            var chatCoreBaseResponse: ChatCoreBaseResponse<MediaUrlResponse>
            try {
                // Failures are caught here and posted under the same message id. The handler
                // covers anything thrown outside the try block.
                chatCoreBaseResponse = executeWithRetry {
                    apiService.getMediaUrl(
                        conversationID = conversationId,
                        internalMessageId = internalMessageId
                    )
                }
                trackJumboSuccessLogs(chatCoreBaseResponse)
                mediaUrlLiveData.postValue(Pair(internalMessageId, chatCoreBaseResponse))
            } catch (e: Exception) {
                chatCoreBaseResponse =
                    ChatCoreBaseResponse.baseInternalErrorResponseTypeConverter(e.toString())
                mediaUrlLiveData.postValue(Pair(internalMessageId, chatCoreBaseResponse))
                trackJumboFailureLogs(e, ChatCoreApiServiceEndPoints.GET_MEDIA_URL)
            }
        }
    }

    /**
     * Asks the server for the page's session. supportedActionTypes is passed through in the
     * request body, and null is allowed. Failures become an internal-error response.
     */
    suspend fun callGetOrCreateIssue(
        pageId: String,
        issueMetaData: IssueMetaData,
        supportedActionTypes: SupportedActionTypes?
    ): ChatCoreBaseResponse<StartSessionResponse> {
        var chatCoreBaseResponse: ChatCoreBaseResponse<StartSessionResponse>
        try {
            chatCoreBaseResponse = executeWithRetry {
                apiService.getOrStartSessionRequest(
                    body = StartSessionRequest(pageId, issueMetaData, supportedActionTypes)
                )
            }
            trackJumboSuccessLogs(chatCoreBaseResponse)
            return chatCoreBaseResponse
        } catch (e: Exception) {
            chatCoreBaseResponse =
                ChatCoreBaseResponse.baseInternalErrorResponseTypeConverter(e.toString())
            trackJumboFailureLogs(e, ChatCoreApiServiceEndPoints.GET_CREATE_SESSION)
        }
        return chatCoreBaseResponse
    }

    /**
     * Tries without an action type first. If that succeeds but returns no session, it calls again
     * with SupportedActionTypes.create. A failed first call is returned as it is, with no second
     * attempt.
     */
    suspend fun getSessionFromGetOrCreateIssue(pageId: String, category: String?): ChatCoreBaseResponse<StartSessionResponse> {
        val issueMetaData = IssueMetaData(category)
        val startSessionResponse =
            callGetOrCreateIssue(pageId, issueMetaData, null)
        if (startSessionResponse.status == ChatCoreApiStatus.SUCCESS) {
            val startSessionData = startSessionResponse.data
            if (startSessionData?.session != null) return startSessionResponse
            // No session exists yet, so explicitly ask the server to create one
            return callGetOrCreateIssue(pageId, IssueMetaData(category), SupportedActionTypes.create)
        }
        return startSessionResponse
    }

    /**
     * Unlike the poll, the caller chooses the direction. fetchOlderMessages is sent as the older
     * flag, used as the LiveData key in every state and passed to updatePaginationState.
     */
    suspend fun callGetMessages(
        count: Int,
        fromMessageId: String?,
        externalOrderId: String?,
        fetchOlderMessages: Boolean
    ): ChatCoreBaseResponse<GetMessageResponse> {
        getMessagesLiveData.postValue(Pair(fetchOlderMessages, ChatCoreBaseResponse.loading()))
        var chatCoreBaseResponse: ChatCoreBaseResponse<GetMessageResponse>
        try {
            chatCoreBaseResponse = executeWithRetry {
                // The page size is passed as the parameter named clientId, and externalOrderId as
                // the conversation id.
                apiService.getUserMessagesRequest(
                    clientId = count,
                    older = fetchOlderMessages,
                    internalMessageId = fromMessageId,
                    conversationId = externalOrderId,
                    constantPollingCase = false
                )
            }
            trackJumboSuccessLogs(chatCoreBaseResponse)
            getMessagesLiveData.postValue(Pair(fetchOlderMessages, chatCoreBaseResponse))
            updatePaginationState(chatCoreBaseResponse, fetchOlderMessages)
        } catch (e: Exception) {
            chatCoreBaseResponse =
                ChatCoreBaseResponse.baseInternalErrorResponseTypeConverter(e.toString())
            getMessagesLiveData.postValue(Pair(fetchOlderMessages, chatCoreBaseResponse))
            trackJumboFailureLogs(e, ChatCoreApiServiceEndPoints.GET_USER_MESSAGE)
        }
        return chatCoreBaseResponse
    }

    /**
     * For an older-page fetch with messages [m10, m11] and hasMore true, the state becomes (true,
     * "m10"), the first and oldest id. When hasMore is false or missing, it becomes (false, null).
     * For any other fetch, [m20, m21] sets lastMessageId to "m21", and an empty list leaves it
     * unchanged.
     */
    fun updatePaginationState(response: ChatCoreBaseResponse<GetMessageResponse>, isFetchingOldMessages: Boolean) {
        if (isFetchingOldMessages) {
            paginationState =
                if (response.data?.hasMore == true) Pair(
                    true,
                    response.data?.messages?.getSafely(0)?.internalMessageId
                ) else Pair(
                    false,
                    null
                )
        } else {
            lastMessageId = response.data?.messages?.lastOrNull()?.internalMessageId ?: lastMessageId
        }
    }

    /**
     * Wraps one conversation's events in a map keyed by its id and sends them on IO. The empty
     * handler drops any failure silently, with no tracking and no result.
     */
    fun sendEventsToServer(
        conversationId: String,
        conversationEventMap: HashMap<String, *>
    ) {
        val eventsMap = HashMap<String, HashMap<String, *>>()
        eventsMap[conversationId] = conversationEventMap
        scope.launch(Dispatchers.IO + CoroutineExceptionHandler { _, _ -> }) {
            executeWithRetry {
                // The cast is unchecked, so the values are sent as the caller built them.
                @Suppress("UNCHECKED_CAST")
                apiService.sendEventReceipts(events = ReceiptsEventsBody(eventsMap as Map<String, Map<String, List<String>>>))
            }
        }
    }

    /**
     * The body is the business context that the init interface builds from the same payload. It
     * falls back to an empty BusinessContext when there is no interface or it returns null.
     */
    suspend fun getPayloadTokenForExternalClient(requestPayload: HashMap<String, String>): ChatCoreBaseResponse<*> {
        var chatCoreBaseResponse: ChatCoreBaseResponse<*>
        try {
            chatCoreBaseResponse =
                executeWithRetry {
                    apiService.getPayloadTokenForExternalClient(
                        queryMap = requestPayload,
                        body = ChatSdk.sdkInitInterface?.getBusinessContext(requestPayload) ?: BusinessContext()
                    )
                }
            trackJumboSuccessLogs(chatCoreBaseResponse)
        } catch (e: Exception) {
            chatCoreBaseResponse =
                ChatCoreBaseResponse.baseInternalErrorResponseTypeConverter<Any>(e.toString())
            trackJumboFailureLogs(e, ChatCoreApiServiceEndPoints.GET_PAYLOAD_TOKEN)
        }
        return chatCoreBaseResponse
    }

    /**
     * Same catch-and-track pattern as the other config calls, with a return from each branch.
     */
    suspend fun callGetAppConfig(): ChatCoreBaseResponse<*> {
        try {
            val chatCoreBaseResponse: ChatCoreBaseResponse<*> = executeWithRetry {
                apiService.getAppConfig()
            }
            trackJumboSuccessLogs(chatCoreBaseResponse)
            return chatCoreBaseResponse
        } catch (e: Exception) {
            val chatCoreBaseResponse: ChatCoreBaseResponse<*> =
                ChatCoreBaseResponse.baseInternalErrorResponseTypeConverter<Any>(e.toString())
            trackJumboFailureLogs(e, ChatCoreApiServiceEndPoints.GET_APP_CONFIG)
            return chatCoreBaseResponse
        }
    }

    /**
     * Must be called on the main thread, because loading is set with value. Result and error both
     * go to csatLiveData.
     */
    fun submitFeedback(submitCSATResponse: SubmitCSAT) {
        csatLiveData.value = ChatCoreBaseResponse.loading()
        scope.launch(
            Dispatchers.IO + CoroutineExceptionHandler { _, throwable ->
                csatLiveData.postValue(
                    ChatCoreBaseResponse.baseInternalErrorResponseTypeConverter(throwable.toString())
                )
            }) {
            var chatCoreBaseResponse: ChatCoreBaseResponse<SubmitCSATResponse>
            try {
                chatCoreBaseResponse =
                    executeWithRetry { apiService.userSubmitCSAT(submitCSAT = submitCSATResponse) }
                trackJumboSuccessLogs(chatCoreBaseResponse)
                csatLiveData.postValue(chatCoreBaseResponse)
            } catch (e: Exception) {
                chatCoreBaseResponse =
                    ChatCoreBaseResponse.baseInternalErrorResponseTypeConverter(e.toString())
                csatLiveData.postValue(chatCoreBaseResponse)
                trackJumboFailureLogs(e, ChatCoreApiServiceEndPoints.USER_SUBMIT_CSAT)
            }
        }
    }

    /**
     * Only list snippets that have a collapsedCount are cached. For example, a list snippet at
     * index 2 with no id and collapsedCount 3 is stored under "2", while a non-list snippet is
     * skipped.
     */
    fun cacheExpandCollapseData(list: List<SnippetResponseData>?, ownerData: OwnerData) {
        list?.forEachIndexed { index, snippet ->
            val id = if (snippet.snippetData is SnippetItemListResponse<*>) {
                snippet.id ?: index.toString()
            } else null ?: return@forEachIndexed
            if (snippet.layoutData?.collapsedCount == null) return@forEachIndexed
            // An explicit empty-string id is skipped and not used as a key.
            if (id.isEmpty()) return@forEachIndexed
            expandCollapseMap[id] = ExpandCollapseChatWindowData(
                ownerData,
                snippet
            )
        }
    }

    /**
     * Implements ChatFileDownloader by delegating to the download helper built on the normal
     * client service.
     */
    override suspend fun downloadFile(downloadUrl: String): ChatCoreBaseResponse<ResponseBody> =
        mediaDownloadHelper.downloadFile(downloadUrl)

    // Posts an internal error response to the CSAT live data and tracks the exception.
    class CoroutineExceptionHandlerImpl(key: CoroutineExceptionHandler.Key, val repo: ChatSDKMainActivityRepo) :
        AbstractCoroutineContextElement(key),
        CoroutineExceptionHandler {
        // Runs for any throwable that reaches a coroutine with this element in its context. It
        // always tracks the exception against the CSAT submit endpoint, whichever call failed.
        override fun handleException(context: CoroutineContext, exception: Throwable) {

            (repo.csatLiveData).postValue(
                ChatCoreBaseResponse.baseInternalErrorResponseTypeConverter(exception.toString())
            )
            trackTopLevelCoroutineException(
                exception,
                ChatCoreApiServiceEndPoints.USER_SUBMIT_CSAT
            )
        }
    }

    /**
     * Suspending overload that takes the per-conversation map ready-made. It retries through
     * baseResponseTypeConverterWithRetry instead of executeWithRetry, only logs success or
     * failure, and returns nothing.
     */
    suspend fun sendEventsToServer(map: HashMap<String, Map<String, List<String>>>) {
        try {
            val networkResult = ChatCoreBaseResponse.baseResponseTypeConverterWithRetry({
                val requestBody = ReceiptsEventsBody(eventsMap = map)
                val response = apiService.sendEventReceipts(
                    events = requestBody
                )
                response
            })
            trackJumboSuccessLogs(networkResult)
        } catch (e: Exception) {
            trackJumboFailureLogs(e, ChatCoreApiServiceEndPoints.SEND_EVENT_RECEIPT)
        }
    }
}
