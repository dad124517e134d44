package com.zomato.chatsdk.activities.fragments

import android.widget.LinearLayout
import androidx.lifecycle.Observer
import com.google.gson.reflect.TypeToken
import com.zomato.chatsdk.chatcorekit.network.response.ChatCoreApiStatus
import com.zomato.chatsdk.chatcorekit.network.response.ChatCoreBaseResponse
import com.zomato.chatsdk.chatcorekit.network.response.CompleteUploadResponse
import com.zomato.chatsdk.chatcorekit.network.response.DynamicNodeTapResponse
import com.zomato.chatsdk.chatcorekit.network.response.SubmitCSATResponse
import com.zomato.chatsdk.chatcorekit.tracking.ZChatSDKLogger
import com.zomato.chatsdk.chatcorekit.utils.ChatResponseParserUtils
import com.zomato.chatsdk.chatsdk.AttachmentSendListener
import com.zomato.chatsdk.chatsdk.ChatSdkFragmentContract
import com.zomato.chatsdk.chatsdk.MediaPickerFragment
import com.zomato.chatsdk.chatuikit.chatwindow.ChatWindow
import com.zomato.chatsdk.chatuikit.data.AttachmentBubbleData
import com.zomato.chatsdk.chatuikit.data.AudioBubbleData
import com.zomato.chatsdk.chatuikit.data.DocBubbleData
import com.zomato.chatsdk.chatuikit.helpers.MediaType
import com.zomato.chatsdk.chatuikit.rv.viewholders.ChatHeaderType1VH
import com.zomato.chatsdk.chatuikit.snippets.BaseMessageInputSnippet
import com.zomato.chatsdk.chatuikit.snippets.ChatInputSnippet
import com.zomato.chatsdk.chatuikit.snippets.ChatSDKNoContentView
import com.zomato.chatsdk.chatuikit.snippets.TicketInputSnippet
import com.zomato.chatsdk.repositories.data.ActionOrigin
import com.zomato.chatsdk.repositories.data.SendMessageQueueData
import com.zomato.chatsdk.viewmodels.ChatSDKMainActivityVM
import com.zomato.chatsdk.views.ErrorStateBannerView
import com.zomato.mqtt.MqttSubscriber
import com.zomato.ui.atomiclib.data.action.ApiCallActionResponse
import java.util.ArrayList

class ChatMainWindowFragment: MediaPickerFragment(),ChatSdkFragmentContract, MqttSubscriber,
                                ChatHeaderType1VH.ChatHeaderType1Interaction, AttachmentSendListener {
    private var viewModel: ChatSDKMainActivityVM? = null
    var actionListener:ChatFragmentListener? = null
    private lateinit var chatInputSnippet: ChatInputSnippet
    private var messageInputSnippet: BaseMessageInputSnippet? = null
    private lateinit var ticketInputSnippet: TicketInputSnippet
    private lateinit var chatWindow: ChatWindow
    private lateinit var chatFormLayout: LinearLayout
    private lateinit var noContentView: ChatSDKNoContentView
    private lateinit var errorStateBanner: ErrorStateBannerView


    fun handleCustomData(messageId: String?, customData: Any?) {

        if (customData != null) {
            // The type token keeps the full generic type, which plain Class-based Gson parsing
            // would lose.
            val type = object : TypeToken<DynamicNodeTapResponse>() {}.type
            var response: DynamicNodeTapResponse? = null
            try {
                val gson = ChatResponseParserUtils.GSON
                // customData is first turned into a JSON tree and then bound to
                // DynamicNodeTapResponse. If it is not a JSON object, asJsonObject throws, the
                // exception is caught, and response stays null.
                val parserJsonTree = gson.toJsonTree(customData).asJsonObject
                response = gson.fromJson<DynamicNodeTapResponse?>(parserJsonTree, type)
            } catch (e: Exception) {
                // Any parse failure falls through to the UNABLE_TO_PARSE_CUSTOM_DATA event below.
                ZChatSDKLogger.logAndPrintException(e)
            }
            if (response != null) {
                // Only non-null internal message ids are collected. An empty list is still passed
                // to the lookup.
                val messageList = ArrayList<String>()
                response.messages?.forEach { item ->
                    val internalMessageId = item.internalMessageId
                    if (internalMessageId != null) {
                        messageList.add(internalMessageId)
                    }
                }
                ZChatSDKLogger.trackJumboLogsWithTableName(
                    "one_support_events",
                    ZChatSDKLogger.defaultOneSupportEventsTableBuilder.also { builder ->
                        builder.eventName = "CUSTOM_DATA_PARSED"
                        // From the lookup, first supplies the previous internal message id and
                        // second supplies the page and journey variable ids.
                        builder.previousPageId = (viewModel?.findDynamicNodeContent(messageList)?.second)?.pageId
                        builder.previousJourneyVariableId =
                            (viewModel?.findDynamicNodeContent(messageList)?.second)?.journeyVariableId
                        builder.previousInternalMessageId = (viewModel?.findDynamicNodeContent(messageList))?.first
                    })
                response.session?.let{
                    viewModel?.updateSessionChannel(it)
                }
                val action = response.actions
                if (action != null) {
                    performActions(action, ActionOrigin.GENERIC_ACTIONABLE)
                }

                response.messages?.forEach { item ->
                    addMessageWithDelay(item)
                }
                // The status is only updated when the caller supplied a message id. It then takes
                // the server's internal id and timestamp from the parsed response.
                if (messageId != null)
                    updateMessageStatus(
                        messageId,
                        response.internalMessageId,
                        response.timestamp,
                        null
                    )
            } else {
                ZChatSDKLogger.trackJumboLogsWithTableName(
                    "one_support_events",
                    ZChatSDKLogger.defaultOneSupportEventsTableBuilder.also { builder ->
                        builder.eventName = "UNABLE_TO_PARSE_CUSTOM_DATA"
                    })
            }
        } else {
            ZChatSDKLogger.trackJumboLogsWithTableName(
                "one_support_events",
                ZChatSDKLogger.defaultOneSupportEventsTableBuilder.also { builder ->
                    builder.eventName = "CUSTOM_DATA_NOT_FOUND"
                })
        }
    }

    /**
     * LOADING sets the submitting state, while SUCCESS and ERROR clear it. REFRESH leaves that
     * state as it is and only asks the listener to refresh.
     */
    private val handleCsatResponse = Observer<ChatCoreBaseResponse<SubmitCSATResponse>> { response ->
        when (response.status) {
            ChatCoreApiStatus.LOADING -> setFeedbackSubmitting(true)
            ChatCoreApiStatus.SUCCESS -> {
                setFeedbackSubmitting(false)
                response.data?.sessionInfo?.let { session ->
                    viewModel?.updateSessionChannel(session)
                }
            }
            ChatCoreApiStatus.ERROR -> {
                setFeedbackSubmitting(false)
                handleErrorResponse(response.error?.backendErrorResponse, true)
            }
            ChatCoreApiStatus.REFRESH -> actionListener?.onRefresh()
        }
    }

    private val handleMqttDisconnected = Observer<Boolean?> {
        // viewLifecycleOwner can only be read while the fragment's view exists, so this observer
        // must not fire after the view is destroyed.
        viewModel?.handleConnectionEvent("mqttDisconnected", viewLifecycleOwner)
    }

    /**
     * The error code is ignored. Any emission, including null, hides the quick pills.
     */
    private val hideLoaderOnFragment = Observer<Int?> { errorCode ->

        updateQuickPillsVisibility(false)

    }

    private val handleUploadComplete = Observer<CompleteUploadResponse?> { response ->
        if (response?.files.isNullOrEmpty().not()) {
            response?.files?.let {
                for (file in it) {
                    // The file's own id wins; otherwise the id of the whole upload is used
                    val internalMessageId =
                        if (!file.internalMessageId.isNullOrEmpty()) file.internalMessageId else response?.internalMessageId
                    val url = file.url
                    val key = file.key
                    // A file lacking a resolved id, a url or a key is skipped.
                    if (internalMessageId != null && url != null && key != null) {
                        var messageData =
                            chatWindow.getMessageDataWithInternalMessageId(internalMessageId)
                        // A message that is not found in the chat window is skipped. The bubble
                        // type decides which request is sent, with true for documents and PDFs and
                        // false for audio.
                        if (messageData != null) {
                            /** Audio Message **/
                            if (messageData.second is AudioBubbleData) {
                                (messageData.second as? AudioBubbleData)?.copy()?.let { bubbleData ->
                                    bubbleData.apply {
                                        this.key = key
                                        path = url
                                        viewModel?.handleRequest(
                                            url,
                                            key,
                                            bubbleData.internalMessageId,
                                            false
                                        )
                                    }
                                }
                            }
                            /** Doc message **/
                            if (messageData.second is DocBubbleData) {
                                (messageData.second as? DocBubbleData)?.let { bubbleData ->
                                    val copiedData = bubbleData.copy()
                                    bubbleData.key = key
                                    bubbleData.path = url
                                    viewModel?.handleRequest(
                                        url,
                                        copiedData.key,
                                        copiedData.internalMessageId,
                                        true
                                    )
                                }
                            }

                            /** Multiple media attachment message **/
                            if (messageData.second is AttachmentBubbleData) {
                                (messageData.second as? AttachmentBubbleData)?.let { msgData ->
                                    val dataToSend =
                                        msgData.mediaList?.find { mediaItem -> mediaItem.key == key }
                                    if (dataToSend != null) {
                                        // The index is set on the item in the list before copying,
                                        // so the copy carries the same index.
                                        dataToSend.index = msgData.internalMessageId.toString()
                                        val copiedData = dataToSend.copy()
                                        copiedData.let { mediaItemData ->
                                            if (mediaItemData.mediaType == (MediaType.PDF)) {
                                                viewModel?.handleRequest(
                                                    url,
                                                    mediaItemData.key,
                                                    msgData.internalMessageId,
                                                    true
                                                )
                                            }
                                        }
                                    }
                                }
                            }

                        }
                    }
                }
            }
        }
    }

    private val updateMediaPreviews = Observer<List<String?>?> {
        // Previews are applied only while the ticket snippet is the active input. With any other
        // input they are dropped.
        if (messageInputSnippet == ticketInputSnippet) {
            ticketInputSnippet.setMediaPreviews(it)
        }

    }

    /**
     * first holds the queued message and second holds the API result. A null status falls to the
     * empty else branch and is ignored.
     */
    private val handleSendMessageResult = Observer<Pair<SendMessageQueueData?, ChatCoreBaseResponse<ApiCallActionResponse>?>> {
        val messageId = it.first?.messageId
        when (it.second?.status) {
            ChatCoreApiStatus.LOADING -> {
                refreshChat()
            }

            ChatCoreApiStatus.REFRESH -> actionListener?.onRefresh()
            ChatCoreApiStatus.ERROR -> {
                // The message can only be marked failed when its id is known. The retry state and
                // the retry attempt run in either case.
                if (messageId != null) {
                    markMessageFailed(messageId)
                }
                updateRetryState()
                retryFailedMessages()
                handleErrorResponse(it.second?.error?.backendErrorResponse, false)
            }

            ChatCoreApiStatus.SUCCESS -> {
                val customData = it.second?.data?.customData
                // Custom data is handled before queued failures are retried, so its messages are
                // added first.
                if (customData != null) {
                    handleCustomData(it.first?.messageId, customData)
                }
                // After each successful send, earlier failed messages are retried.
                retryFailedMessages()
            }

            else -> {
            }
        }
    }
}
