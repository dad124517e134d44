package com.zomato.chatsdk.activities.fragments

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProvider
import androidx.room.Room
import com.google.android.material.appbar.AppBarLayout
import com.zomato.chatsdk.R
import com.zomato.chatsdk.chatcorekit.network.response.ChatBaseAction
import com.zomato.chatsdk.chatcorekit.network.response.ChatCoreApiStatus
import com.zomato.chatsdk.chatcorekit.network.response.ChatCoreBaseResponse
import com.zomato.chatsdk.chatcorekit.network.response.ChatSessionPubSubChannel
import com.zomato.chatsdk.chatcorekit.network.response.ConversationResponse
import com.zomato.chatsdk.chatcorekit.network.response.CreateIssueStatusType
import com.zomato.chatsdk.chatcorekit.network.response.FileUploadActionContent
import com.zomato.chatsdk.chatcorekit.network.response.MultiMessageResponse
import com.zomato.chatsdk.chatcorekit.network.service.ChatCoreApiService
import com.zomato.chatsdk.chatcorekit.tracking.ZChatSDKLogger
import com.zomato.chatsdk.chatsdk.AttachmentSendListener
import com.zomato.chatsdk.chatsdk.BottomSheetDragController
import com.zomato.chatsdk.chatsdk.ChatBubbleHelper
import com.zomato.chatsdk.chatsdk.ChatRequestHelper
import com.zomato.chatsdk.chatsdk.ChatScreenView
import com.zomato.chatsdk.chatsdk.ChatSdkConfig
import com.zomato.chatsdk.chatsdk.ChatWindowHelper
import com.zomato.chatsdk.chatsdk.DeliveryStatusMapper
import com.zomato.chatsdk.chatsdk.FragmentChatWindowInteraction
import com.zomato.chatsdk.chatsdk.MediaPickerFragment
import com.zomato.chatsdk.chatsdk.TypingBubbleProvider
import com.zomato.chatsdk.chatuikit.chatwindow.ChatWindow
import com.zomato.chatsdk.chatuikit.data.ActionableButton
import com.zomato.chatsdk.chatuikit.data.DataMessageBubbleContent
import com.zomato.chatsdk.chatuikit.data.SnippetMessageData
import com.zomato.chatsdk.chatuikit.data.TextBubbleData
import com.zomato.chatsdk.chatuikit.data.ZiaInteractiveChildData
import com.zomato.chatsdk.chatuikit.helpers.DeliveryStatus
import com.zomato.chatsdk.chatuikit.molecules.data.InputSnippetType
import com.zomato.chatsdk.chatuikit.rv.viewholders.ChatHeaderType1VH
import com.zomato.chatsdk.chatuikit.snippets.BaseMessageInputSnippet
import com.zomato.chatsdk.chatuikit.snippets.BottomActionBannerSnippet
import com.zomato.chatsdk.chatuikit.snippets.ChatInputSnippet
import com.zomato.chatsdk.chatuikit.snippets.ChatSDKNoContentView
import com.zomato.chatsdk.chatuikit.snippets.ClosingBannerViewType1
import com.zomato.chatsdk.chatuikit.snippets.CustomBottomBannerSnippet
import com.zomato.chatsdk.chatuikit.snippets.ExpandableBanner
import com.zomato.chatsdk.chatuikit.snippets.QuickPillsSnippet
import com.zomato.chatsdk.chatuikit.snippets.TicketInputSnippet
import com.zomato.chatsdk.chatuikit.snippets.TopInfoBannerSnippet
import com.zomato.chatsdk.repositories.ChatSDKMainActivityRepo
import com.zomato.chatsdk.repositories.data.ActionOrigin
import com.zomato.chatsdk.repositories.db.MessagesDB
import com.zomato.chatsdk.utils.ChatFCMTokenManager
import com.zomato.chatsdk.viewmodels.ChatSDKMainActivityVM
import com.zomato.chatsdk.views.ErrorStateBannerView
import com.zomato.chatsdk.views.FeedbackRateView
import com.zomato.commons.network.retrofit.RetrofitHelper
import com.zomato.mqtt.MqttSubscriber
import com.zomato.ui.atomiclib.atom.ZButton
import com.zomato.ui.atomiclib.atom.ZIconFontTextView
import com.zomato.ui.atomiclib.atom.ZRoundedImageView
import com.zomato.ui.atomiclib.atom.ZTextView
import com.zomato.ui.atomiclib.atom.staticviews.StaticTextView
import com.zomato.ui.atomiclib.molecules.FlowLayout
import com.zomato.ui.atomiclib.utils.rv.data.UniversalRvData
import java.util.UUID

class ChatMainWindowFragment :
    MediaPickerFragment(),
    ChatScreenView,
    MqttSubscriber,
    ChatHeaderType1VH.ChatHeaderType1Interaction,
    AttachmentSendListener {


    /**
     * The header view holder is created on first access, not at construction.
     */
    private val headerViewHolder by lazy { createHeaderVH() }
    private var topInfoBanner: TopInfoBannerSnippet? = null
    private var quickPills: QuickPillsSnippet? = null
    private var roundedImage: ZRoundedImageView? = null
    private var bottomBannerContainer: LinearLayout? = null
    private var messageInputSnippet: BaseMessageInputSnippet? = null
    private var bottomActionBanner: BottomActionBannerSnippet? = null
    private var count: Int = 0
    /**
     * Each fragment instance gets its own random id, and a recreated fragment gets a new one.
     */
    private val instanceId = UUID.randomUUID().toString()


    private var bottomTextView: StaticTextView? = null
    private var expandableBanner: ExpandableBanner? = null
    private var expandableBannerVisible = false

    private var customBottomBanner: CustomBottomBannerSnippet? = null
    private var customBottomBannerVisible = false

    private var canSendMessage = false
    private var footerVisible = false
    private var feedbackVisible = false
    private var closingBannerVisible = false
    private var restartBannerVisible = false
    private var topInfoBannerVisible = false
    private var bottomActionBannerVisible = false
    private var quickPillsVisible = false
    private var errorBannerVisible = false
    private var newMessageVisible = false
    private var loadingMoreMessages = false
    private var chatFormVisible = false

    private val queuedItems = ArrayList<Any?>()
    private var createIssueStatus: CreateIssueStatusType? = null
    private val chatWindowHelper = ChatWindowHelper()

    private val closingBannerInteraction = object : ClosingBannerViewType1.ClosingBannerViewType1Interaction {
        override fun onChatClosingBannerViewButtonClicked(button: ActionableButton?) {
            // Only a ChatBaseAction is performed. A null button or any other action type is
            // ignored.
            val action = button?.action as? ChatBaseAction
            if (action != null) {
                performActions(listOf(action), ActionOrigin.GENERIC_ACTIONABLE)
            }
        }
    }

    private val attachmentHandler by lazy { createAttachmentHandler() }
    private val logTag = "ChatMainWindowFragment"

    // Bottom padding depends on the input snippet type and on which bottom views are shown
    private fun updateBottomPadding(inputSnippetType: String?) {
        // A null argument falls back to the configured input snippet type.
        val snippetType = inputSnippetType ?: ChatSdkConfig.chatWindowConfig?.inputSnippetType
        // Padding is on for ticketing input, when neither sending nor the footer is available, or
        // when the custom bottom banner shows. The banner takes size_88, and every other case
        // takes sushi_spacing_extra.
        chatWindow.setBottomPadding(
            snippetType == InputSnippetType.TICKETING.type ||
                (!canSendMessage && !footerVisible) || customBottomBannerVisible,
            if (customBottomBannerVisible) R.dimen.size_88 else R.dimen.sushi_spacing_extra,
        )
    }

    private var viewModel: ChatSDKMainActivityVM? = null
    private lateinit var chatWindow: ChatWindow
    private var inputLayout: FrameLayout? = null
    private var newMessageLayout: LinearLayout? = null

    private var newMessageIcon: ZIconFontTextView? = null

    var fileUploadContent: FileUploadActionContent? = null

    var interactiveChildData: ZiaInteractiveChildData? = null

    private var feedbackLayout: FrameLayout? = null
    private lateinit var feedbackRateView: FeedbackRateView
    private var secondaryProgressBar: ProgressBar? = null

    private var feedbackText: ZTextView? = null

    private var restartChatBanner: FrameLayout? = null
    private var restartChatProgressBar: ProgressBar? = null

    private var closingBanner2: ClosingBannerViewType1? = null
    private var closingBanner: LinearLayout? = null
    private var closingText: ZTextView? = null
    private var closingPrimaryButton: ZButton? = null
    private var closingSecondaryButton: ZButton? = null

    private var appBarLayout: AppBarLayout? = null
    private var toolbar: Toolbar? = null
    private var emptyText: ZTextView? = null
    private var titleText: ZTextView? = null
    private var subtitleText: ZTextView? = null
    private var iconText: ZIconFontTextView? = null
    private var dropDownIconLayout: LinearLayout? = null
    private var contentLayout: LinearLayout? = null
    private var noContentView: ChatSDKNoContentView? = null
    private var progressBar: ProgressBar? = null
    private var paginationProgressBar: ProgressBar? = null
    private var errorStateBanner: ErrorStateBannerView? = null
    private var flowLayout: FlowLayout? = null

    private var bottomTextVisible: Boolean = false
    private var actionListener: ChatFragmentListener? = null
    private var inputInteraction: FragmentChatWindowInteraction? = null
    private var chatInputSnippet: ChatInputSnippet? = null
    private var ticketInputSnippet: TicketInputSnippet? = null


    private fun handleMessageSendResponse(
        it: Pair<Iterable<TextBubbleData>, ChatCoreBaseResponse<MultiMessageResponse>>,
    ) {
        when (it.second.status) {
            ChatCoreApiStatus.LOADING -> {
                hideMultiMessageRetry()
                it.first.forEach { bubble ->
                    chatWindow.markDeliverySending(bubble.messageId, DeliveryStatusMapper.map(DeliveryStatus.SENDING))
                }
            }

            ChatCoreApiStatus.SUCCESS -> {
                // Each sent bubble is matched to the response by messageId. A bubble missing from
                // the response is marked failed, and a null id in a matched message becomes an
                // empty string.
                it.first.forEach { bubble ->
                    val message = it.second.data?.messages?.firstOrNull { message -> message.messageId == bubble.messageId }

                    if (message == null) {
                        markMessageFailed(bubble.messageId)
                    } else {
                        updateMessageStatus(message.messageId ?:"", message.internalMessageId , message.timestamp , message)
                    }

                }

                // This `it` is the session, shadowing the outer pair.
                it.second.data?.session?.let {
                    viewModel?.handleSession(it)
                }
                // This runs after every bubble's status is updated, so the failed list reflects
                // this response.
                retryFailedMessages()
            }

            ChatCoreApiStatus.ERROR -> {
                // On error every bubble in the batch is marked failed before the retry check. The
                // offline banner is not shown for this error.
                it.first.forEach { bubble ->
                    markMessageFailed(bubble.messageId)
                }
                retryFailedMessages()

                handleErrorResponse(it.second.error?.backendErrorResponse, showOfflineBanner = false)
            }

            // A validation error leaves the bubbles' delivery state as it is and asks the host to
            // refresh.
            ChatCoreApiStatus.VALIDATION_ERROR -> {
                actionListener?.onRefresh()
            }
        }
    }

    private fun handleMessageListUpdate(it: Pair<Int, List<UniversalRvData>>) {
        // Snippet and data bubbles are not shown in the chat list
        val filteredItems = ArrayList<UniversalRvData>()
        for (item in it.second) {
            // Only these two types are dropped. Every other item keeps its order.
            if (item !is SnippetMessageData && item !is DataMessageBubbleContent) {
                filteredItems.add(item)
            }
        }
        val vm = viewModel
        // With pagination on, more can load only once a messages response exists and its first
        // flag is false. With pagination off it is always true, and with no view model it is
        // false.
        val canLoadMore = if (vm != null) {
            if (vm.isPaginationEnabled.value == true) {
                val value = vm.repo.messagesResponse.value
                value != null && !value.first
            } else {
                true
            }
        } else {
            false
        }
        chatWindow.updateList(it.first, filteredItems, canLoadMore)
        // The typing bubble is added again after each list update while the agent is typing. If
        // the provider returns null, nothing is added.
        if (viewModel?.isAgentTyping == true) {
            TypingBubbleProvider.getTypingBubble()?.let {
                chatWindow.addTypingBubble(it)
            }
        }
    }

    private fun retryFailedMessages() {
        val messageConfig = ChatSdkConfig.messageConfig
        // This does nothing unless the message config exists and explicitly allows multi-message
        // retry. A null flag counts as not allowed.
        if (messageConfig != null && messageConfig.isMultiMessageRetryAllowed == true) {
            val failedMessages = chatWindow.getFailedMessages()
            if (failedMessages.isNotEmpty()) {
                viewModel?.updateFailedMessagesState(true, null)
            } else {
                hideMultiMessageRetry()
            }
            // The send button state follows the failed count, which includes zero.
            updateSendButtonState(failedMessages.size)
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        when (requestCode) {
            // Only request code 699 is handled here. Other request codes reach only the super
            // call.
            699 -> {
                when (resultCode) {
                    1 -> {
                        actionListener?.onRefresh()
                    }

                    555 -> {
                        (data?.getSerializableExtra("session") as? ChatSessionPubSubChannel)?.let {
                            viewModel?.handleSession(it)
                        }
                    }

                    else -> {
                        ZChatSDKLogger.trackJumboLogs("CLOSED_CSAT")
                        feedbackRateView.resetImages()
                    }
                }

                // The list scrolls to the bottom for every result of this request.
                chatWindow.scrollToBottom()
            }
        }
    }

    private var chatFormLayout: FrameLayout? = null
    var chatFormController: BottomSheetDragController? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The listener is set only when the host implements ChatFragmentListener. Otherwise every
        // onRefresh call above is a no-op.
        if (context is ChatFragmentListener) {
            actionListener = context
        }
    }

    override fun onBackIconClicked() {
        activity?.onBackPressed()
    }

    override fun onBackgroundToForeground(pingTime: Long) {
        super.onBackgroundToForeground(pingTime)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Setup runs only while the host activity is alive. Otherwise viewModel stays null, and
        // every later viewModel?. call does nothing.
        activity?.takeIf { !it.isFinishing && !it.isDestroyed }?.apply {
            val requestHelper = ChatRequestHelper(0)
            val service = RetrofitHelper.createRetrofitService(ChatCoreApiService::class.java, "CHAT")
            val thirdPartyService = RetrofitHelper.createThirdPartyClientService(
                "CHAT",
                ChatCoreApiService::class.java
            )
            // The database is built once and shared through MessagesDB.instance. Later fragments
            // reuse it. If the listed migrations don't cover a version change, the destructive
            // fallback drops the stored data instead of failing.
            if (MessagesDB.instance == null) {
                MessagesDB.instance = Room.databaseBuilder(applicationContext, MessagesDB::class.java, "messages.db")
                    .addMigrations(MessagesDB.firstMigration, MessagesDB.secondMigration, MessagesDB.thirdMigration)
                    .fallbackToDestructiveMigration()
                    .build()
            }
            val repo = ChatSDKMainActivityRepo(
                requestHelper,
                service,
                thirdPartyService,
                MessagesDB.instance?.failedMessageDao()
            )
            // The provider is scoped to this fragment. The factory is used only when no view model
            // exists yet, so on recreation the existing one is kept and the new repo is not passed
            // in.
            viewModel = ViewModelProvider(
                this@ChatMainWindowFragment,
                ChatSDKMainActivityVM.Factory(
                    chatSDKMainActivityRepo = repo,
                    chatBubbleHelper = ChatBubbleHelper(repo),
                    callback = this@ChatMainWindowFragment,
                    conversation = arguments?.getSerializable("ARG_CONVERSATION") as? ConversationResponse
                )
            )[ChatSDKMainActivityVM::class.java]
        }

        // Old messages are cleared only on a fresh create. A recreated fragment with saved state
        // keeps what it has.
        if (savedInstanceState == null) {
            viewModel?.repo?.clearMessagesOlderThan(
                System.currentTimeMillis() -
                    (ChatSdkConfig.messageKeepTime * 3600000),
            )
        }
        observeViewModel()


        // The chat screen is marked visible once the view model observers are set up.
        ChatFCMTokenManager.setChatScreenVisible(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_chat_main, container, false)
    }

}
