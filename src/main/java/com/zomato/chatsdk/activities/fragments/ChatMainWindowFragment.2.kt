package com.zomato.chatsdk.activities.fragments

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Lifecycle
import com.google.android.flexbox.FlexboxLayout
import com.google.android.material.appbar.AppBarLayout
import com.zomato.chatsdk.R
import com.zomato.chatsdk.chatcorekit.network.response.BlueTickMessage
import com.zomato.chatsdk.chatcorekit.network.response.ChatBaseAction
import com.zomato.chatsdk.chatcorekit.network.response.ChatCoreResponse
import com.zomato.chatsdk.chatcorekit.network.response.ChatPopupMenuData
import com.zomato.chatsdk.chatcorekit.network.response.ChatSessionPubSubChannel
import com.zomato.chatsdk.chatcorekit.network.response.MessageBody
import com.zomato.chatsdk.chatcorekit.network.response.MqttMessageData
import com.zomato.chatsdk.chatcorekit.network.response.MqttTypingEvent
import com.zomato.chatsdk.chatcorekit.tracking.ChatJumboEventMetadata
import com.zomato.chatsdk.chatcorekit.tracking.UnifiedChatEventsTableBuilder
import com.zomato.chatsdk.chatcorekit.tracking.ZChatSDKLogger
import com.zomato.chatsdk.chatcorekit.utils.ChatCoreResourceUtils
import com.zomato.chatsdk.chatcorekit.utils.deserializeStringifiedClass
import com.zomato.chatsdk.chatcorekit.utils.getMetaDataForChatAction
import com.zomato.chatsdk.chatsdk.AttachmentSendListener
import com.zomato.chatsdk.chatsdk.BottomSheetDragController
import com.zomato.chatsdk.chatsdk.ChatScreenView
import com.zomato.chatsdk.chatsdk.ChatSdkConfig
import com.zomato.chatsdk.chatsdk.ChatSdkUtils
import com.zomato.chatsdk.chatsdk.ChatMediaUtils
import com.zomato.chatsdk.chatsdk.FragmentChatWindowInteraction
import com.zomato.chatsdk.chatsdk.LifecycleHandlerRegistry
import com.zomato.chatsdk.chatsdk.MediaPickerFragment
import com.zomato.chatsdk.chatuikit.chatwindow.ChatWindow
import com.zomato.chatsdk.chatuikit.helpers.hideKeyboard
import com.zomato.chatsdk.chatuikit.rv.viewholders.ChatHeaderType1VH
import com.zomato.chatsdk.chatuikit.snippets.BaseMessageInputSnippet
import com.zomato.chatsdk.chatuikit.snippets.BottomActionBannerSnippet
import com.zomato.chatsdk.chatuikit.snippets.ChatInputSnippet
import com.zomato.chatsdk.chatuikit.snippets.ChatSDKNoContentView
import com.zomato.chatsdk.chatuikit.snippets.CustomBottomBannerSnippet
import com.zomato.chatsdk.chatuikit.snippets.ExpandableBanner
import com.zomato.chatsdk.chatuikit.snippets.QuickPillsSnippet
import com.zomato.chatsdk.chatuikit.snippets.TicketInputSnippet
import com.zomato.chatsdk.chatuikit.snippets.TopInfoBannerSnippet
import com.zomato.chatsdk.init.ChatSdk
import com.zomato.chatsdk.repositories.data.ActionOrigin
import com.zomato.chatsdk.utils.helpers.MqttAuthData
import com.zomato.chatsdk.utils.helpers.MqttTopicConfig
import com.zomato.chatsdk.viewmodels.ChatSDKMainActivityVM
import com.zomato.chatsdk.views.ErrorStateBannerView
import com.zomato.chatsdk.views.FeedbackRateView
import com.zomato.commons.helpers.BasePreferencesManager
import com.zomato.mqtt.MqttSubscriber
import com.zomato.ui.atomiclib.atom.ZButton
import com.zomato.ui.atomiclib.atom.ZIconFontTextView
import com.zomato.ui.atomiclib.atom.ZRoundedImageView
import com.zomato.ui.atomiclib.atom.ZTextView
import com.zomato.ui.atomiclib.atom.staticviews.StaticTextView
import com.zomato.ui.atomiclib.data.text.TextData
import com.zomato.ui.atomiclib.molecules.FlowLayout
import java.lang.ref.WeakReference

/**
 * Chat window screen. It binds its views in onViewCreated, receives MQTT pub-sub messages, and
 * routes them to the chat window, view model or action handler by message type.
 */
class ChatMainWindowFragment :
    MediaPickerFragment(), ChatScreenView, MqttSubscriber,
    ChatHeaderType1VH.ChatHeaderType1Interaction,
    AttachmentSendListener {

    /**
     * Bound to the view lifecycle in onViewCreated.
     */
    private val chatInteractionCallbacks = LifecycleHandlerRegistry()
    var actionListener: ChatFragmentListener? = null

    lateinit var chatFormController: BottomSheetDragController
    private var chatInputSnippet: ChatInputSnippet? = null
    private var ticketInputSnippet: TicketInputSnippet? = null
    lateinit var chatWindow: ChatWindow
    private var expandableBannerVisible = false

    /**
     * While true, incoming typing events are ignored.
     */
    private var isMessageSending = false
    private var bottomBannerContainer: LinearLayout?= null
    private var bottomTextView: StaticTextView? = null
    private var roundedImage: ZRoundedImageView? = null
    private var customBottomBanner: CustomBottomBannerSnippet? = null

    private var errorStateBanner: ErrorStateBannerView? = null

    var viewModel: ChatSDKMainActivityVM? = null
    var inputInteraction: FragmentChatWindowInteraction? = null
    var messageInputSnippet: BaseMessageInputSnippet? = null

    var toolbar: Toolbar? = null
    var appBarLayout: AppBarLayout? = null
    var inputLayout: FrameLayout? = null
    lateinit var chatFormLayout: LinearLayout
    var noContentView: ChatSDKNoContentView? = null
    var progressBar: ProgressBar? = null
    var progressBar2: ProgressBar? = null
    var flowLayout: FlowLayout? = null
    var titleText: ZTextView? = null
    var footerText: ZTextView? = null
    var restartChatProgressBar: ProgressBar? = null
    var newMessageLayout: LinearLayout? = null
    var emptyText: ZTextView? = null
    var newMessageIcon: ZIconFontTextView? = null
    var dropDownIconLayout: LinearLayout? = null
    var iconText: ZIconFontTextView? = null
    var quickPills: QuickPillsSnippet? = null
    var feedbackLayout: FrameLayout? = null
    var feedbackRateView: FeedbackRateView? = null
    var feedbackText: ZTextView? = null
    var restartChatBanner: FrameLayout? = null
    var closingBanner: LinearLayout? = null
    var closingText: ZTextView? = null
    var closingPrimaryButton: ZButton? = null
    var closingSecondaryButton: ZButton? = null
    var bottomActionBanner: BottomActionBannerSnippet? = null
    var topInfoBanner: TopInfoBannerSnippet? = null
    var expandableBanner: ExpandableBanner? = null
    var feedbackProgress: FrameLayout? = null
    var feedbackSubmitProgressBar: ProgressBar? = null

    override fun onResume() {
        super.onResume()
        ZChatSDKLogger.trackJumboLogs("CHAT_WINDOW_RESUME")
        viewModel?.apply {
            // This flag is false while the window is in the foreground; onStop sets it back to
            // true.
            newMessagesSent = false
            if (showChatLayout.value == true && !voiceInputTypeClicked) {
                val isConnected = ChatSdkUtils.isNetworkConnected()
                val isPollingAllowed = ChatSdkConfig.enableGetMessageApiPolling
                // A direct fetch happens only when there is no network or polling is disabled.
                // Otherwise nothing is fetched here.
                if (!isConnected || !isPollingAllowed) {
                    getMessages()
                }
            }
        }
        // This is paired with onStop, which resets the active conversation to null, so it is set
        // only while the window is started.
        ChatSdk.setActiveConversationId(ChatCoreResourceUtils.chatCoreData?.conversationId)
        viewModel?.trackLoadingMessage(from = "fromBackground", viewLifecycleOwner = viewLifecycleOwner)
        // Opening the window counts as reading everything, so the stored unread count goes back to
        // zero.
        BasePreferencesManager.putInt("chat_total_unread_messages", 0)
    }

    override fun onMessageReceived(topic: String?, message: String?) {
        // If deserialization fails, mqttData is null and its type is null, so the message falls
        // through to the else branch and is logged as unsupported.
        val mqttData = deserializeStringifiedClass(message, MqttMessageData::class.java)
        when (mqttData?.type) {
            "session" -> {
                (mqttData.data as? ChatSessionPubSubChannel)?.let { pubSubChannel ->
                    viewModel?.updateSessionFromMqttOrApi(pubSubChannel)
                }
            }
            "message" -> {
                (mqttData.data as? MessageBody)?.let { messageBody ->
                    addMessageWithDelay(messageBody)
                    // One event is logged per message bubble, carrying the MQTT client id and both
                    // message ids so the delivery can be traced.
                    val defaultUnifiedChatEventsTableBuilder: UnifiedChatEventsTableBuilder =
                        ZChatSDKLogger.getDefaultUnifiedChatEventsTableBuilder()
                    defaultUnifiedChatEventsTableBuilder.setEventName("MQTT_MESSAGE_BUBBLE_RECEIVED")
                    defaultUnifiedChatEventsTableBuilder.setMetadata(
                        ChatJumboEventMetadata(
                            mqttClientId = ChatCoreResourceUtils.mqttInitData?.mqttClientId,
                            savedMessageId = messageBody.messageId,
                            internalMessageId = messageBody.internalMessageId
                        ).toMap()
                    )
                    ZChatSDKLogger.trackJumboLogsWithTableName(tableBuilder = defaultUnifiedChatEventsTableBuilder)
                }
            }
            "custom" -> {
                (mqttData.data as? ChatCoreResponse)?.let { response ->
                    response.messages?.forEach { messageBody ->
                        addMessageWithDelay(messageBody)
                    }
                    // Messages are added first, then the session is updated, then actions run, so
                    // actions see the messages from the same payload.
                    response.session?.let { session ->
                        viewModel?.updateSessionFromMqttOrApi(session)
                    }
                    response.actions?.let { actionsList ->
                        performActions(actionsList, ActionOrigin.GENERIC_ACTIONABLE)
                    }
                }
            }
            "callbackUnreadMessage" -> {

            }
            "blueTickMessages" -> {
                (mqttData.data as? BlueTickMessage)?.let { blueTickMessage ->
                    val internalMessageId = blueTickMessage.internalMessageId
                    // Blue ticks without an internalMessageId are ignored. The message is matched
                    // by internal id only, and is marked seen but not read.
                    if (internalMessageId != null) {
                        updateDeliveryStatusForMessage(
                            savedMessageId = null,
                            internalMessageId = internalMessageId,
                            isSeen = true,
                            isRead = false
                        )
                    }
                }
            }
            "updateMessage" -> {
                (mqttData.data as? MessageBody)?.let { messageBody ->
                    messageBody.messageId?.let { messageId ->
                        chatWindow.updateMessageBody(
                            messageId = messageId,
                            updatedBody = viewModel?.messageSectionMapper?.mapToSectionItem(messageBody)?.chatCollectionData
                        )
                    }
                }
            }
            "callbackSession" -> {

            }
            "callbackAgainButton" -> {

            }
            "actions" -> {
                (mqttData.data as? List<*>)?.let { actionsData ->
                    val actionsList = actionsData.mapNotNull { it as? ChatBaseAction }
                    performActions(actionsList, ActionOrigin.GENERIC_ACTIONABLE)
                }
            }
            "event" -> {

            }
            "typingEvents" -> {
                // A payload that is not an MqttTypingEvent ends handling for this message.
                val data = mqttData.data as? MqttTypingEvent ?: return

                // Typing events are dropped while the feature flag is off or while this user's own
                // message is being sent.
                if (!ChatSdkConfig.typingFeatureEnabled || isMessageSending) {
                    return
                }

                // Nothing to show without an input snippet or while the participant switcher is open
                if (messageInputSnippet?.isSwitchParticipantVisible() != false) {
                    return
                }

                // The broker also delivers this user's own typing events, so they are ignored here
                // to avoid showing the user as typing to themselves.
                if (ChatMediaUtils.isCurrentUser(data.clientId, data.userId)) {
                    return
                }

                if (data?.type == "start") {

                    // Only the first word of the sender's name is shown, so a name of "A B"
                    // becomes "A", followed by the localized "is typing" text styled through the
                    // regular-300 markup.
                    messageInputSnippet?.showAutoHideTypingIndicator(
                        TextData(
                            "${data.name?.split(" ")?.first()} <regular-300|${ChatSdk.getApplicationContext()?.resources?.getString(R.string.chat_sdk_is_typing) ?: ""}>",
                            null, null, null, null, null, null, null, null, null, null, null, null, 1, 2
                        )
                    )
                } else if (data?.type == "end") {
                    messageInputSnippet?.hideTypingContainer()
                }
            }

            else -> {
                // The tag is null when the payload could not be parsed at all.
                ZChatSDKLogger.trackJumboLogs("UNSUPPORTED_MQTT_EVENT", tag = mqttData?.type)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        toolbar = view.findViewById(com.zomato.chatsdk.R.id.appbarlayout_tool_bar)
        appBarLayout = view.findViewById(com.zomato.chatsdk.R.id.appBarLayout)
        inputLayout = view.findViewById(R.id.input_layout)
        chatInputSnippet = view.findViewById(com.zomato.chatsdk.R.id.input_snippet)
        ticketInputSnippet = view.findViewById(R.id.ticket_input_snippet)
        chatWindow = view.findViewById(com.zomato.chatsdk.R.id.chat_window)
        chatFormLayout = view.findViewById(com.zomato.chatsdk.R.id.chat_form)
        noContentView = view.findViewById(com.zomato.chatsdk.R.id.retry_layout)
        progressBar = view.findViewById(com.zomato.chatsdk.R.id.progress_bar)
        progressBar2 = view.findViewById(com.zomato.chatsdk.R.id.error_state_banner_progress_bar)
        errorStateBanner = view.findViewById(com.zomato.chatsdk.R.id.error_state_banner)
        flowLayout = view.findViewById(com.zomato.chatsdk.R.id.restart_chat_container)
        titleText = view.findViewById(com.zomato.chatsdk.R.id.restart_chat_link)
        footerText = view.findViewById(com.zomato.chatsdk.R.id.restart_chat_text)
        restartChatProgressBar = view.findViewById(R.id.restart_chat_progress_bar)
        newMessageLayout = view.findViewById(com.zomato.chatsdk.R.id.new_message_layout)
        emptyText = view.findViewById(com.zomato.chatsdk.R.id.new_message_text_view)
        newMessageIcon = view.findViewById(com.zomato.chatsdk.R.id.new_message_icon)
        dropDownIconLayout = view.findViewById(com.zomato.chatsdk.R.id.drop_down_icon_layout)
        iconText = view.findViewById(com.zomato.chatsdk.R.id.drop_down_icon)
        quickPills = view.findViewById(com.zomato.chatsdk.R.id.quick_pills)
        feedbackLayout = view.findViewById(com.zomato.chatsdk.R.id.feedbackLayout)
        feedbackRateView = view.findViewById(com.zomato.chatsdk.R.id.feedbackRateView)
        feedbackText = view.findViewById(com.zomato.chatsdk.R.id.question)
        restartChatBanner = view.findViewById(com.zomato.chatsdk.R.id.restart_chat_banner)
        closingBanner = view.findViewById(com.zomato.chatsdk.R.id.closing_banner)
        closingText = view.findViewById(com.zomato.chatsdk.R.id.closing_text)
        closingPrimaryButton = view.findViewById(com.zomato.chatsdk.R.id.closing_primary_button)
        closingSecondaryButton = view.findViewById(com.zomato.chatsdk.R.id.closing_secondary_button)
        val closingButtonsContainer: FlexboxLayout? = view.findViewById(com.zomato.chatsdk.R.id.closing_buttons_container)
        bottomActionBanner = view.findViewById(com.zomato.chatsdk.R.id.bottom_action_banner)
        customBottomBanner = view.findViewById(com.zomato.chatsdk.R.id.custom_bottom_banner)
        topInfoBanner = view.findViewById(R.id.topInfoBanner)
        expandableBanner = view.findViewById(R.id.top_expandable_banner)
        feedbackProgress = view.findViewById(R.id.feedback_progress)
        feedbackSubmitProgressBar = view.findViewById(R.id.feedback_submit_progress_bar)
        bottomBannerContainer = view.findViewById(R.id.bottom_tv_layout)
        bottomTextView = view.findViewById(R.id.bottom_text_view)
        roundedImage = view.findViewById(R.id.bottom_image_view)

        // Each argument is optional. A serializable of the wrong type is cast with as? and reaches
        // setupData as null instead of throwing.
        arguments?.let { viewModel?.setupData(it.getSerializable("ARG_PAYLOAD_API_VARS"), it.getString(
            "ARG_CONVERSATION_ID"), it.getString("ARG_CONVERSATION_CONTEXT"), it.getSerializable("ARG_MQTT_AUTH_DATA") as? MqttAuthData, it.getSerializable("ARG_USER_MQTT_CONFIG") as? MqttTopicConfig) }

        inputInteraction = FragmentChatWindowInteraction(this)
        // chatFormController is lateinit. If context were null here, it would stay uninitialized,
        // and later access would throw UninitializedPropertyAccessException.
        context?.let {
            chatFormController = BottomSheetDragController(WeakReference(it), chatFormLayout, this)
        }
        // Views are set up before the hidden state is applied, so setChatLayoutHidden works on
        // bound views.
        setupViews()
        // The layout is hidden unless showChatLayout is exactly true, so a null value or a missing
        // viewModel also hides it.
        if (viewModel?.showChatLayout?.value != true) {
            setChatLayoutHidden(hidden = true)
        }

        // Bind the handler registry to the view's lifecycle
        val lifecycle: Lifecycle = viewLifecycleOwner.lifecycle
        // The registry holds the view lifecycle, not the fragment lifecycle, and only weakly, so
        // it does not keep a destroyed view's lifecycle alive. A new view gets a new lifecycle and
        // a new binding.
        chatInteractionCallbacks.lifecycleReference = WeakReference(lifecycle)
        lifecycle.addObserver(chatInteractionCallbacks)
    }

    override fun onRightIconClicked(retryAction: Any?, itemView: WeakReference<View>?) {
        // requireView throws if the fragment has no view, so this must only run from view
        // callbacks.
        requireView().hideKeyboard(context)
        (retryAction as? ChatBaseAction)?.let { action ->
            ZChatSDKLogger.trackJumboLogs("HEADER_RIGHT_ICON_CLICKED", action.getMetaDataForChatAction())
            (action.content as? ChatPopupMenuData)?.anchorView = itemView
            performActions(listOf(action), ActionOrigin.NO_PROGRESS)
        } ?: actionListener?.onCloseRequested()
    }

    override fun onStop() {
        super.onStop()
        ZChatSDKLogger.trackJumboLogs("CHAT_WINDOW_EXIT")
        viewModel?.apply {
            newMessagesSent = true
            // result is not used
            showChatLayout.value == true
        }
        ChatSdk.setActiveConversationId(conversationId = null)
        // User data is cleared only when the activity is finishing. Going to the background keeps
        // it.
        viewModel?.clearChatData(clearUserData = (activity?.isFinishing == true))
    }
}
