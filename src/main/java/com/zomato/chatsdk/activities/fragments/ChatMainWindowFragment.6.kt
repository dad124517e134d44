package com.zomato.chatsdk.activities.fragments

import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import com.zomato.chatsdk.chatcorekit.network.response.ChatCoreApiStatus
import com.zomato.chatsdk.chatcorekit.network.response.ChatCoreBaseResponse
import com.zomato.chatsdk.chatcorekit.network.response.CreateIssueStatusType
import com.zomato.chatsdk.chatcorekit.network.response.SendMessageResponse
import com.zomato.chatsdk.chatcorekit.network.response.ZiaSubmitResponse
import com.zomato.chatsdk.chatcorekit.tracking.ZChatSDKLogger
import com.zomato.chatsdk.chatcorekit.utils.dataClassToString
import com.zomato.chatsdk.chatsdk.AttachmentSendListener
import com.zomato.chatsdk.chatsdk.ChatScreenView
import com.zomato.chatsdk.chatsdk.ChatSdkConfig
import com.zomato.chatsdk.chatsdk.MediaPickerFragment
import com.zomato.chatsdk.chatuikit.chatwindow.ChatWindow
import com.zomato.chatsdk.chatuikit.data.MediaMetaData
import com.zomato.chatsdk.chatuikit.data.ZiaBaseChatBubbleDataInterface
import com.zomato.chatsdk.chatuikit.helpers.hideKeyboard
import com.zomato.chatsdk.chatuikit.rv.viewholders.ChatHeaderType1VH
import com.zomato.chatsdk.chatuikit.snippets.BaseMessageInputSnippet
import com.zomato.chatsdk.chatuikit.snippets.ChatInputSnippet
import com.zomato.chatsdk.chatuikit.snippets.ChatSDKNoContentView
import com.zomato.chatsdk.chatuikit.snippets.ExpandableBanner
import com.zomato.chatsdk.chatuikit.snippets.QuickPillsSnippet
import com.zomato.chatsdk.chatuikit.snippets.TopInfoBannerSnippet
import com.zomato.chatsdk.repositories.data.ActionOrigin
import com.zomato.chatsdk.viewmodels.ChatSDKMainActivityVM
import com.zomato.chatsdk.views.ErrorStateBannerView
import com.zomato.chatsdk.views.FeedbackRateView
import com.zomato.mqtt.MqttSubscriber
import com.zomato.ui.atomiclib.atom.ZTextView

/**
 * Chat screen fragment. Each update*Visibility method logs only when the requested state differs
 * from the stored flag, then hides the view anyway unless chatViewsVisible is true.
 */
class ChatMainWindowFragment : MediaPickerFragment(), ChatScreenView, MqttSubscriber, ChatHeaderType1VH.ChatHeaderType1Interaction, AttachmentSendListener {

    lateinit var quickPills: QuickPillsSnippet
    lateinit var topInfoBanner: TopInfoBannerSnippet
    var viewModel: ChatSDKMainActivityVM? = null
    var callback: Callback? = null
    var canSendMessage: Boolean = false
    var errorStateProgressVisible: Boolean = false
    var chatInputSnippet: ChatInputSnippet? = null
    var messageInputSnippet: BaseMessageInputSnippet? = null
    lateinit var chatWindow: ChatWindow
    var containerLayout: LinearLayout? = null
    var noContentView: ChatSDKNoContentView? = null
    lateinit var errorStateBannerProgressBar: ProgressBar
    var titleText: ZTextView? = null
    lateinit var inputLayout: FrameLayout
    lateinit var feedbackLayout: FrameLayout
    lateinit var feedbackRateView: FeedbackRateView
    lateinit var errorStateBanner: ErrorStateBannerView
    lateinit var restartChatBanner: FrameLayout
    var expandableBanner: ExpandableBanner? = null
    var csatBannerVisible = false
    var issueStatusType: CreateIssueStatusType? = null

    var footerVisible : Boolean = false

    var bannerVisible : Boolean = false

    var topInfoBannerVisible: Boolean = false

    var quickPillsVisible: Boolean = false

    var expandableBannerVisible: Boolean = false

    fun updateRestartChatBanner(visible: Boolean) {
        // Logs only on a real change, so repeated calls with the same value add no duplicate
        // events.
        if (canSendMessage != visible) {
            ZChatSDKLogger.trackJumboLogs(if (visible) "RESTART_CHAT_BANNER_VISIBLE" else "RESTART_CHAT_BANNER_GONE")
        }
        // canSendMessage doubles as the banner's visibility flag, so showing the restart banner
        // also sets canSendMessage to true.
        canSendMessage = visible
        restartChatBanner.visibility = if (visible) View.VISIBLE else View.GONE
        updateBottomPadding(null)
        // A null chatViewsVisible counts as hidden. The flag above still keeps the requested value
        // even when the view is forced to GONE.
        if (viewModel?.chatViewsVisible?.value != true) restartChatBanner.visibility = View.GONE
    }

    fun updateTopInfoBanner(visible: Boolean) {
        if (topInfoBannerVisible != visible) {
            ZChatSDKLogger.trackJumboLogs(
                if (visible) "TOP_INFO_BANNER_VISIBLE" else "TOP_INFO_BANNER_GONE",
                hashMapOf(
                    "banner_id" to topInfoBanner.bannerData?.id.toString(),
                    "message" to topInfoBanner.bannerData?.message?.text.toString(),
                    "backgroundColor" to topInfoBanner.bannerData?.backgroundColor?.type.toString()
                )
            )
        }
        topInfoBannerVisible = visible
        topInfoBanner.visibility = if (visible) View.VISIBLE else View.GONE
        if (viewModel?.chatViewsVisible?.value != true) topInfoBanner.visibility = View.GONE
    }

    fun updateErrorStateBanner(visible: Boolean) {
        bannerVisible = visible
        errorStateBanner.visibility = if (visible) View.VISIBLE else View.GONE
        if (viewModel?.chatViewsVisible?.value != true) errorStateBanner.visibility = View.GONE
    }

    fun refreshChat() {
        viewModel?.loadChat(false, null)
    }

    fun getLastBotBubble(): ZiaBaseChatBubbleDataInterface? {
        // Any status other than bot, including a null status, yields no bubble.
        return if (issueStatusType == CreateIssueStatusType.bot) {
            chatWindow.lastZiaMessage
        } else {
            null
        }
    }

    fun updateExpandableBannerVisibility(visible: Boolean) {
        val trackingData = hashMapOf("screen_name" to "chat_screen")
        // Banner tracking metadata is merged only when showing. A "screen_name" key in it
        // overwrites the default.
        if (visible) {
            expandableBanner?.trackingMetaData?.let {
                trackingData.putAll(it)
            }
        }
        if (expandableBannerVisible != visible) {
            ZChatSDKLogger.trackJumboLogs(
                if (visible) "EXPANDABLE_BANNER_VISIBLE" else "EXPANDABLE_BANNER_GONE",
                trackingData,
            )
        }
        expandableBannerVisible = visible
        expandableBanner?.visibility = if (visible) View.VISIBLE else View.GONE
        if (viewModel?.chatViewsVisible?.value != true) expandableBanner?.visibility = View.GONE
    }

    override fun resetHeader(){
        viewModel?.shouldResetHeader=true
    }

    fun updateCsatBannerVisibility(visible: Boolean) {
        if (csatBannerVisible != visible) {
            ZChatSDKLogger.trackJumboLogs(if (visible) "CSAT_BANNER_VISIBLE" else "CSAT_BANNER_GONE")
        }
        csatBannerVisible = visible
        feedbackLayout.visibility = if (visible) View.VISIBLE else View.GONE
        feedbackRateView.visibility = if (visible) View.VISIBLE else View.GONE
        if (viewModel?.chatViewsVisible?.value != true) {
            feedbackLayout.visibility = View.GONE
            feedbackRateView.visibility = View.GONE
        }
    }

    fun updateInputBoxVisibility(visible: Boolean) {
        if (footerVisible != visible) {
            ZChatSDKLogger.trackJumboLogs(if (visible) "INPUT_BOX_VISIBLE" else "INPUT_BOX_GONE")
        }
        // Closes the keyboard before the input layout goes GONE, so it does not stay open over a
        // hidden field.
        if (!visible) messageInputSnippet?.hideKeyboard(context)
        footerVisible = visible
        inputLayout.visibility = if (visible) View.VISIBLE else View.GONE
        updateBottomPadding(null)
        if (viewModel?.chatViewsVisible?.value != true) inputLayout.visibility = View.GONE
        updateChatInput()
        // The hint is reapplied on every call, whether the box is being shown or hidden.
        messageInputSnippet?.setInputHintText(ChatSdkConfig.inputBoxHint)
    }

    fun updateErrorStateProgress(visible: Boolean) {
        errorStateProgressVisible = visible
        errorStateBannerProgressBar.visibility = if (visible) View.VISIBLE else View.GONE
        if (viewModel?.chatViewsVisible?.value != true) errorStateBannerProgressBar.visibility = View.GONE
    }

    fun updateQuickPillsVisibility(visible: Boolean) {
        if (quickPillsVisible != visible) {
            ZChatSDKLogger.trackJumboLogs(
                if (visible) "QUICK_PILLS_VISIBLE" else "QUICK_PILLS_GONE",
                metadata = if (visible) dataClassToString(quickPills.pillsDataForJumboLog) else null
            )
        }
        quickPillsVisible = visible
        quickPills.visibility = if (visible) View.VISIBLE else View.GONE
        if (viewModel?.chatViewsVisible?.value != true) quickPills.visibility = View.GONE
        // Showing pills hides the typing container, but hiding pills does not bring it back.
        if (visible) messageInputSnippet?.hideTypingContainer()
    }

    companion object {

        // Handles the result of submitting a bot (Zia) response.
        @JvmStatic
        fun handleZiaSubmitResponse(fragment: ChatMainWindowFragment, pair: Pair<String, ChatCoreBaseResponse<ZiaSubmitResponse>>) {
            when (pair.second.status) {
                // Loading is ignored here. The pending message keeps whatever state it already
                // has.
                ChatCoreApiStatus.LOADING -> Unit
                ChatCoreApiStatus.SUCCESS -> {
                    // Actions run before the message is marked sent and before the bot replies are
                    // added.
                    pair.second.data?.actions?.let {
                        fragment.handleActions(it, ActionOrigin.GENERIC_ACTIONABLE)
                    }
                    // No message body is passed, unlike the send-message path.
                    fragment.markMessageSent(
                        pair.first,
                        pair.second.data?.internalMessageId,
                        pair.second.data?.timestamp,
                        null
                    )
                    pair.second.data?.botConversationInfo?.messages?.forEach {
                        fragment.addBotMessage(it)
                    }
                    pair.second.data?.session?.let {
                        fragment.viewModel?.updateSession(it)
                    }
                    fragment.updateRetryState()
                }
                ChatCoreApiStatus.FAILED -> {
                    fragment.markMessageFailed(pair.first)
                    fragment.handleErrorResponse(pair.second.error?.backendErrorResponse, false)
                    fragment.updateRetryState()
                }
                // Unauthorized responses only notify the callback and leave the message's sent or
                // failed state as it is.
                ChatCoreApiStatus.UNAUTHORIZED -> {
                    fragment.callback?.onUnauthorized()
                }
            }
        }

        // Handles the result of sending a user message.
        @JvmStatic
        fun handleSendMessageResponse(fragment: ChatMainWindowFragment, pair: Pair<String?, ChatCoreBaseResponse<SendMessageResponse>>) {
            when (pair.second.status) {
                // Loading reloads the chat with loadChat(false, null) rather than doing nothing.
                ChatCoreApiStatus.LOADING -> fragment.refreshChat()
                ChatCoreApiStatus.SUCCESS -> {
                    val data = pair.second.data
                    // The message counts as sent only when success is exactly true. A null or
                    // false success marks it failed even though the call succeeded.
                    if (data != null && data.success == true) {
                        // Without a local message id (first is null), nothing is marked sent or
                        // failed.
                        pair.first?.let { first ->
                            fragment.markMessageSent(
                                first,
                                pair.second.data?.internalMessageId,
                                pair.second.data?.timestamp,
                                pair.second.data?.message
                            )
                        }
                    } else {
                        pair.first?.let { fragment.markMessageFailed(it) }
                    }
                    // The session is updated whether or not success was true.
                    pair.second.data?.session?.let {
                        fragment.viewModel?.updateSession(it)
                    }
                    // After any successful response, other failed messages are retried.
                    fragment.retryFailedMessages()
                }
                ChatCoreApiStatus.FAILED -> {
                    // Order on failure: mark failed, refresh retry state, retry failed messages,
                    // then show the backend error.
                    pair.first?.let { fragment.markMessageFailed(it) }
                    fragment.updateRetryState()
                    fragment.retryFailedMessages()
                    fragment.handleErrorResponse(pair.second.error?.backendErrorResponse, false)
                }
                ChatCoreApiStatus.UNAUTHORIZED -> {
                    fragment.callback?.onUnauthorized()
                }
            }
        }

        @JvmStatic
        fun handleVideoProcessed(fragment: ChatMainWindowFragment, pair: Pair<String, MediaMetaData>) {
            fragment.chatWindow.updateVideoProcessed(pair.first, pair.second)
        }
    }

}
