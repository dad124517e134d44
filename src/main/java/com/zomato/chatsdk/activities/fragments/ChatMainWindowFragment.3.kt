package com.zomato.chatsdk.activities.fragments

import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import com.zomato.chatsdk.R
import com.zomato.chatsdk.chatcorekit.mqtt.MqttClientProvider
import com.zomato.chatsdk.chatcorekit.network.response.ChatCoreApiStatus
import com.zomato.chatsdk.chatcorekit.network.response.ChatCoreBaseResponse
import com.zomato.chatsdk.chatcorekit.network.response.CreateIssueStatusType
import com.zomato.chatsdk.chatcorekit.network.response.MediaUrlResponse
import com.zomato.chatsdk.chatcorekit.network.response.MessageBody
import com.zomato.chatsdk.chatcorekit.utils.ChatCoreResourceUtils
import com.zomato.chatsdk.chatsdk.BaseChatSdkFragment
import com.zomato.chatsdk.chatsdk.ChatFragmentContract
import com.zomato.chatsdk.chatsdk.ChatWindowCallbackHandler
import com.zomato.chatsdk.chatsdk.ChatWindowCallbackHost
import com.zomato.chatsdk.chatsdk.InputInteractionHandler
import com.zomato.chatsdk.chatuikit.chatwindow.ChatWindow
import com.zomato.chatsdk.chatuikit.helpers.showToast
import com.zomato.chatsdk.chatuikit.helpers.ScrollType
import com.zomato.chatsdk.chatuikit.init.ChatUiKit
import com.zomato.chatsdk.chatuikit.rv.viewholders.ChatHeaderType1VH
import com.zomato.chatsdk.chatuikit.snippets.BaseMessageInputSnippet
import com.zomato.chatsdk.chatuikit.snippets.ChatInputSnippet
import com.zomato.chatsdk.chatuikit.snippets.ChatSDKNoContentView
import com.zomato.chatsdk.chatuikit.snippets.CustomBottomBannerSnippet
import com.zomato.chatsdk.chatuikit.snippets.TicketInputSnippet
import com.zomato.chatsdk.repositories.data.ActionOrigin
import com.zomato.chatsdk.repositories.data.RequestAction
import com.zomato.chatsdk.utils.ChatFCMTokenManager
import com.zomato.chatsdk.viewmodels.ChatSDKMainActivityVM
import com.zomato.chatsdk.views.ErrorStateBannerView
import com.zomato.chatsdk.views.FeedbackRateView
import com.zomato.mqtt.MqttSubscriber
import com.zomato.ui.atomiclib.atom.ZButton
import com.zomato.ui.atomiclib.atom.ZTextView
import kotlin.NoWhenBranchMatchedException
import kotlin.Pair

class ChatMainWindowFragment : BaseChatSdkFragment(), ChatFragmentContract, MqttSubscriber,
    ChatHeaderType1VH.ChatHeaderType1Interaction, ChatWindowCallbackHost {

    lateinit var chatWindow: ChatWindow
    lateinit var chatFormLayout: LinearLayout
    lateinit var noContentView: ChatSDKNoContentView
    lateinit var inputLayout: FrameLayout
    lateinit var chatInputSnippet: ChatInputSnippet
    lateinit var messageInputSnippet: BaseMessageInputSnippet
    lateinit var ticketInputSnippet: TicketInputSnippet
    lateinit var errorStateBanner: ErrorStateBannerView
    lateinit var questionView: ZTextView
    lateinit var feedbackProgressView: FrameLayout
    lateinit var feedbackSubmitProgressBar: ProgressBar
    lateinit var feedbackRateView: FeedbackRateView
    lateinit var closingPrimaryButton: ZButton
    lateinit var customBottomBanner: CustomBottomBannerSnippet

    var actionListener: ActionListener? = null
    var expandableBannerVisible = false
    var isActionableBannerVisible = false
    var issueStatusType: CreateIssueStatusType? = null

    var viewModel: ChatSDKMainActivityVM? = null

    /**
     * Created on first access, after the fragment can act as its interaction target.
     */
    val headerViewHolder: ChatHeaderType1VH by lazy { createHeaderVH(this) }

    var inputInteraction: InputInteractionHandler? = null

    /**
     * Contents of requests that are still in flight; entries are removed by equality.
     */
    val pendingActionContents = arrayListOf<Any?>()

    /**
     * Rating input is disabled while a submission is in flight so a second rating cannot be sent.
     */
    fun setFeedbackSubmitting(submitting: Boolean) {
        if (submitting) {
            feedbackProgressView.visibility = View.VISIBLE
            feedbackSubmitProgressBar.visibility = View.VISIBLE
            questionView.text = getString(R.string.chat_feedback_submitting)
            feedbackRateView.setRatingEnabled(false)
        } else {
            feedbackProgressView.visibility = View.GONE
            feedbackSubmitProgressBar.visibility = View.GONE
            // Falls back to an empty title when the session has no feedback.
            questionView.text = viewModel?.sessionLiveData?.value?.feedback?.ratingTitle ?: ""
            // Clears the chosen rating so the user can rate again after the submission ends.
            feedbackRateView.resetRating()
            feedbackRateView.setRatingEnabled(true)
        }
    }

    fun handleMediaDownloadResult(
        data: Pair<Pair<String?, String?>, Pair<Boolean, String?>>
    ) {
        // The outer pair is (messageId, downloadId) and the inner pair is (success, errorMsg).
        val (messageId, downloadId) = data.first
        val (success, errorMsg) = data.second

        // A null downloadId means the download never started, so the user gets a retry toast and
        // the message is marked failed.
        if (downloadId != null) {
            if (messageId != null) {
                chatWindow.mediaDownloadSucceed(messageId, success, errorMsg)
            }
        } else {
            showToast(ChatUiKit.getString(R.string.chat_sdk_retry_toast))
            messageId?.let {
                chatWindow.mediaDownloadFailed(it, errorMsg)
            }
        }
    }

    fun handleMediaUrlResponse(data: Pair<String, ChatCoreBaseResponse<MediaUrlResponse>>) {
        when (data.second.status) {
            ChatCoreApiStatus.SUCCESS -> {
                // The URL and the session are applied independently; either may be absent.
                data.second.data?.url?.let {
                    chatWindow.updateMediaUrl(data.first, it)
                }
                data.second.data?.session?.let {
                    viewModel?.updateSession(it)
                }
            }
            ChatCoreApiStatus.ERROR -> {
                handleErrorResponse(data.second.error?.backendErrorResponse, false)
            }
            ChatCoreApiStatus.FAILED -> {
                actionListener?.onApiFailure()
            }

            ChatCoreApiStatus.LOADING -> {
            }
        }
    }

    /**
     * Origins are grouped by enum ordinal, so reordering or inserting ActionOrigin entries
     * silently moves them between groups; an ordinal outside 0 to 8 throws.
     */
    @Suppress("SENSELESS_COMPARISON")
    fun handleRequestAction(data: RequestAction) {
        // Requests are handled in groups by the ordinal of their action origin
        when (data.actionOrigin.ordinal) {
            1, 4, 5 -> {
                when (data.actionResponse.status) {
                    ChatCoreApiStatus.LOADING -> {
                        updateErrorStateProgress(true)
                    }
                    ChatCoreApiStatus.SUCCESS -> {
                        updateErrorStateProgress(false)
                        data.actionResponse.data?.session?.let { session ->
                            viewModel?.updateSession(session)
                        }
                    }
                    ChatCoreApiStatus.ERROR -> {
                        updateErrorStateProgress(false)
                        handleErrorResponse(data.actionResponse.error?.backendErrorResponse, true)
                        // The actionable banner visibility is re-applied only when the error
                        // carries no session.
                        if (data.actionResponse.error?.backendErrorResponse?.data?.session == null) {
                            setActionableBannerVisibility(isActionableBannerVisible, true)
                        }
                    }
                    ChatCoreApiStatus.FAILED -> {
                        actionListener?.onApiFailure()
                    }
                }
            }
            // These origins show no progress and ignore ERROR; only a transport failure is
            // reported.
            6, 7 -> {
                // no loading state handled
                when (data.actionResponse.status) {
                    ChatCoreApiStatus.LOADING -> {
                    }
                    ChatCoreApiStatus.SUCCESS -> {
                        data.actionResponse.data?.actions?.let { it ->
                            performActions(it, ActionOrigin.GENERIC_ACTIONABLE)
                        }
                        data.actionResponse.data?.session?.let {
                            viewModel?.updateSession(it)
                        }

                        // Same duplicate check as the other group: a message already shown or
                        // cached is skipped.
                        data.actionResponse.data?.messages?.forEach { message: MessageBody ->
                            if (chatWindow.getMessageDataWithID(message.messageId?:"") == null) {
                                viewModel?.let {
                                    if(!it.repo.messageIdCache.contains(message.messageId?:"")) {
                                        viewModel?.handleMessage(message)
                                    }
                                }
                            }
                        }
                    }
                    ChatCoreApiStatus.ERROR -> {
                    }
                    ChatCoreApiStatus.FAILED -> {
                        actionListener?.onApiFailure()
                    }
                }
            }
            // Only these origins track in-flight contents: LOADING adds the content and SUCCESS
            // removes one equal entry.
            0, 2, 3, 8 -> {
                when (data.actionResponse.status) {
                    ChatCoreApiStatus.LOADING -> {
                        updateErrorStateProgress(true)
                        viewModel?.requestProgressHandler?.onRequestStarted(400)
                        pendingActionContents.add(data.actionContent)
                    }
                    ChatCoreApiStatus.SUCCESS -> {
                        pendingActionContents.remove(data.actionContent)
                        updateErrorStateProgress(false)

                        data.actionResponse.data?.let { it ->
                            it.messages?.forEach { message ->
                                if (chatWindow.getMessageDataWithID(message.messageId?:"") == null) {
                                    viewModel?.let {
                                        if(!it.repo.messageIdCache.contains(message.messageId?:"")) {
                                            viewModel?.handleMessage(message)
                                        }
                                    }
                                }
                            }
                            it.actions?.let { actions ->
                                performActions(actions, ActionOrigin.GENERIC_ACTIONABLE)
                            }

                            it.session?.let {
                                viewModel?.updateSession(it)
                            }
                            handleCustomData(null, it.customData)
                        }
                    }
                    ChatCoreApiStatus.ERROR -> {
                        updateErrorStateProgress(false)
                        handleErrorResponse(data.actionResponse.error?.backendErrorResponse, false)
                        // A 400 error drops the content from the pending list; any other error
                        // leaves it there and reports the failure to the progress handler.
                        if (data.actionResponse.error?.code?.toInt() == 400) {
                            pendingActionContents.remove(data.actionContent)
                        } else {
                            viewModel?.requestProgressHandler?.onRequestFailed(true, 400)
                        }
                    }
                    ChatCoreApiStatus.FAILED -> {
                        actionListener?.onApiFailure()
                    }
                }
            }
            else -> throw NoWhenBranchMatchedException()
        }
    }

    fun createHeaderListener(): ChatWindowCallbackHandler =
        ChatWindowCallbackHandler(this)

    /**
     * Hides the clicked view once the scroll starts.
     */
    fun scrollToBottomOnClick(view: View) {
        chatWindow.scrollToBottom(ScrollType.BETTER_SMOOTH)
        view.visibility = View.GONE
    }

    fun updateRetryState() {
        // Failed messages are only checked for bot issues, and count as absent when no question id
        // was received yet.
        val isFailedMessagePresent = if(issueStatusType == CreateIssueStatusType.bot) {
            chatWindow.lastZiaMessageReceivedQuestionId?.let {
                chatWindow.isFailedMessagePresentOfZia(it)
            } ?: false
        } else false
        viewModel?.setFailedMessagePresent(isFailedMessagePresent)
    }

    /**
     * Listeners are cleared and the MQTT subscription dropped before the base teardown, so no
     * callback reaches this fragment after it is destroyed.
     */
    override fun onDestroy() {
        inputInteraction?.listeners?.clear()
        MqttClientProvider.getClient()?.unsubscribe(this)
        ChatFCMTokenManager.setChatScreenVisible(false)
        super.onDestroy()
    }

    override fun onTopicSubscribed(topic: Array<String>) {
        viewModel?.let { vm ->
            val isMQTTAlreadyConfigured = vm.mqttSubscriber.let {
                // A missing topic config list counts as fully subscribed.
                vm.initData?.getMqttTopicConfigs()?.all { mqttTopicConfig ->
                    ChatCoreResourceUtils.isTopicSubscribed(it, mqttTopicConfig.topic)
                } ?: true
            }

            // Proceeds only once every configured topic is subscribed
            if (isMQTTAlreadyConfigured) {
                // The count grows on every callback where all topics are subscribed, so a value
                // above 1 marks a repeat subscription when syncing.
                vm.mqttSubscriptionCount = vm.mqttSubscriptionCount.plus(1)
                vm.updateMqttState()
                // Syncing needs an existing session and runs only while the flag set below is
                // still false.
                if (vm.repo.chatSession != null && vm.mqttTopicsSubscribed.not()) {
                    vm.syncConversation(vm.mqttSubscriptionCount > 1)
                }
                vm.mqttTopicsSubscribed = true
            }
        }
    }

}
