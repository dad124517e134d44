/*
 * Shows the live state of a callback request and lets the user act on it. onCreate reads a
 * conversation id and payload variables from the launch intent and builds a CallbackActivityVM
 * over a CallbackRepo. It then registers LiveData observers and asks the view model for callback
 * details. Each CallbackSession is applied section by section: views get bound and shown or
 * hidden, and a per-section flag remembers the result so onHeaderViewEnabledChanged can re-apply
 * it. MQTT messages arrive through onMessageReceived and either patch the agent view directly or
 * go back through the view model. API status streams drive loaders, toasts and finishing with a
 * result code, and the confirmation dialogs call back into the view model through the nested
 * listener classes.
 */
package com.zomato.chatsdk.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.lifecycle.ViewModelProvider
import com.zomato.chatsdk.R
import com.zomato.chatsdk.chatcorekit.mqtt.MqttClientProvider
import com.zomato.chatsdk.chatcorekit.network.response.ActionButton
import com.zomato.chatsdk.chatcorekit.network.response.CallbackSession
import com.zomato.chatsdk.chatcorekit.network.response.ChatCoreApiStatus
import com.zomato.chatsdk.chatcorekit.network.response.MqttMessageData
import com.zomato.chatsdk.chatcorekit.network.response.UnreadMessageMqttData
import com.zomato.chatsdk.chatcorekit.network.service.ChatCoreApiServiceEndPoints
import com.zomato.chatsdk.chatcorekit.network.service.ChatCoreCallbackApiService
import com.zomato.chatsdk.chatcorekit.tracking.ChatJumboEventMetadata
import com.zomato.chatsdk.chatcorekit.tracking.ZChatSDKLogger
import com.zomato.chatsdk.chatcorekit.utils.ChatCoreResourceUtils
import com.zomato.chatsdk.chatcorekit.utils.convertToStringHashMap
import com.zomato.chatsdk.chatcorekit.utils.deserializeStringifiedClass
import com.zomato.chatsdk.chatcorekit.utils.isOmniTicketingFlow
import com.zomato.chatsdk.chatsdk.BaseChatSDKActivity
import com.zomato.chatsdk.chatsdk.CallbackDialogActionListener
import com.zomato.chatsdk.chatsdk.ChatActionHandler
import com.zomato.chatsdk.chatsdk.ChatColors
import com.zomato.chatsdk.chatsdk.ChatSDKDialogFragment
import com.zomato.chatsdk.chatsdk.ChatSDKDialogFragment.ChatSDKDialogHelper.hideLoading
import com.zomato.chatsdk.chatsdk.ChatSDKDialogFragment.ChatSDKDialogHelper.showLoading
import com.zomato.chatsdk.chatsdk.ChatScreenView
import com.zomato.chatsdk.chatsdk.ChatSdkUtils
import com.zomato.chatsdk.chatsdk.ErrorBannerHelper
import com.zomato.chatsdk.chatsdk.RetryNoContentInteraction
import com.zomato.chatsdk.chatuikit.data.ChatSDKDialogViewData
import com.zomato.chatsdk.chatuikit.data.ErrorStateBannerData
import com.zomato.chatsdk.chatuikit.helpers.hideKeyboard
import com.zomato.chatsdk.chatuikit.helpers.showToast
import com.zomato.chatsdk.chatuikit.init.ChatUiKit
import com.zomato.chatsdk.chatuikit.molecules.AgentDetailsView
import com.zomato.chatsdk.chatuikit.molecules.CircularTimerView
import com.zomato.chatsdk.chatuikit.molecules.data.AgentDetailsViewData
import com.zomato.chatsdk.chatuikit.molecules.data.CircularTimerViewData
import com.zomato.chatsdk.chatuikit.molecules.data.MessageCountData
import com.zomato.chatsdk.chatuikit.rv.viewholders.ChatHeaderType1VH
import com.zomato.chatsdk.chatuikit.snippets.ChatSDKNoContentView
import com.zomato.chatsdk.chatuikit.snippets.TopInfoBannerData
import com.zomato.chatsdk.chatuikit.snippets.TopInfoBannerSnippet
import com.zomato.chatsdk.init.ChatSdk
import com.zomato.chatsdk.repositories.CallbackRepo
import com.zomato.chatsdk.viewmodels.CallbackActivityVM
import com.zomato.chatsdk.viewmodels.CallbackActivityVM.RestartCallbackType
import com.zomato.chatsdk.views.ErrorStateBannerView
import com.zomato.commons.network.retrofit.RetrofitHelper
import com.zomato.lifecycle.observeNullable
import com.zomato.mqtt.MqttSubscriber
import com.zomato.ui.atomiclib.atom.ZButton
import com.zomato.ui.atomiclib.atom.ZRoundedImageView
import com.zomato.ui.atomiclib.atom.ZSeparator
import com.zomato.ui.atomiclib.atom.ZTextView
import com.zomato.ui.atomiclib.data.AlertData
import com.zomato.ui.atomiclib.data.button.ButtonData
import com.zomato.ui.atomiclib.data.text.TextData
import com.zomato.ui.atomiclib.data.text.ZTextData
import com.zomato.ui.atomiclib.molecules.FlowLayout
import com.zomato.ui.atomiclib.utils.setImageData
import com.zomato.ui.atomiclib.utils.setTextDataWithMarkdown
import java.lang.ref.WeakReference

/**
 * Acts as the MQTT subscriber for the callback screen, receiving both messages and subscription
 * confirmations, and as the header row interaction, whose right icon click does nothing here.
 */
class CallbackActivity :
    BaseChatSDKActivity(),
    ChatHeaderType1VH.ChatHeaderType1Interaction,
    MqttSubscriber {

    /**
     * View references are nullable because they are only assigned in onCreate after
     * setContentView; every later access goes through a safe call, so a view missing from the
     * layout is simply skipped.
     */
    private var topDetails: TopInfoBannerSnippet? = null
    private var callbackTimer: CircularTimerView? = null
    private var topImage: ZRoundedImageView? = null
    private var statusMessage: ZTextView? = null
    private var agentDetails: AgentDetailsView? = null
    private var restartCallbackText: ZTextView? = null
    private var restartCallbackLink: ZTextView? = null
    private var restartCallbackFlowLayout: FlowLayout? = null
    private var restartCallbackContainer: FrameLayout? = null
    private var footerSeparator: ZSeparator? = null
    private var footerButton: ZButton? = null
    private var errorStateBanner: ErrorStateBannerView? = null
    private var footerProgressBar: ProgressBar? = null

    /**
     * Stays null when onCreate finishes early because the intent carried neither a conversation id
     * nor payload; every use is a safe call, so the observers, listeners and lifecycle hooks
     * become no-ops. It is internal so the nested dialog listeners can reach it.
     */
    internal var viewModel: CallbackActivityVM? = null

    /**
     * These flags hold the visibility each section was last asked to have, even while the header
     * is disabled. onHeaderViewEnabledChanged re-applies them, and applySession passes them as the
     * previous value before overwriting them.
     */
    private var topDetailsVisible: Boolean = false
    private var timerVisible: Boolean = false
    private var topImageVisible: Boolean = false
    private var statusMessageVisible: Boolean = false
    private var agentDetailsVisible: Boolean = false
    private var restartCtaVisible: Boolean = false
    private var footerVisible: Boolean = false
    private var errorBannerVisible: Boolean = false
    /**
     * Text that replaces the status message when the circular timer reaches its end; it is
     * replaced by every applied session, including with null.
     */
    private var callbackStatusEndText: TextData? = null
    /**
     * Dialog contents from the latest session; the footer cancel action uses the first, and the
     * call button and restart link use the second.
     */
    private var cancelPopup: AlertData? = null
    private var resolvedPopup: AlertData? = null
    /**
     * The footer action from the latest session. Its action type chooses what a footer click does,
     * and its button text is restored when the footer loader stops.
     */
    private var footerActionButton: ActionButton? = null

    companion object {
        /**
         * The three extra keys must match the keys onCreate reads back. Null arguments are still
         * put, so onCreate sees them as absent and, when both the id and the payload are empty,
         * finishes at once.
         */
        fun createChatSDKCallBackIntent(
            context: Context,
            payloadVars: HashMap<String, String>? = null,
            conversationId: String? = null,
            openedSource: String? = null,
        ): Intent {
            val intent = Intent(context, CallbackActivity::class.java)
            intent.putExtra("EXTRA_PAYLOAD_API_VARS", payloadVars)
            intent.putExtra("EXTRA_CONVERSATION_ID", conversationId)
            intent.putExtra("EXTRA_OPENED_SOURCE", openedSource)
            return intent
        }
    }

    /**
     * Hides every section view but leaves the visibility flags untouched, so a later
     * onHeaderViewEnabledChanged can bring back exactly what the last session asked for.
     */
    override fun showNoContentView() {
        super.showNoContentView()
        topDetails?.visibility = View.GONE
        callbackTimer?.visibility = View.GONE
        topImage?.visibility = View.GONE
        statusMessage?.visibility = View.GONE
        agentDetails?.visibility = View.GONE
        restartCallbackContainer?.visibility = View.GONE
        footerButton?.visibility = View.GONE
        footerSeparator?.visibility = View.GONE
        errorStateBanner?.visibility = View.GONE
    }

    /**
     * The base handling runs first; the keyboard is then hidden and the back press logged, even
     * though the screen may already be finishing.
     */
    public override fun onBackPressed() {
        super.onBackPressed()
        hideKeyboard(this)
        ZChatSDKLogger.trackJumboLogs("CALLBACK_ON_BACK_PRESSED")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be inflated before any findViewById below; otherwise every view field
        // would stay null.
        setContentView(R.layout.activity_callback)
        toolbar = findViewById(R.id.appbar_layout_tool_bar)
        appBarLayout = findViewById(R.id.appBarLayout)
        topDetails = findViewById(R.id.top_details)
        footerButton = findViewById(R.id.footer_button)
        agentDetails = findViewById(R.id.agent_details)
        callbackTimer = findViewById(R.id.callback_timer_view)
        topImage = findViewById(R.id.top_image)
        statusMessage = findViewById(R.id.status_message)
        restartCallbackText = findViewById(R.id.restart_callback_text)
        restartCallbackLink = findViewById(R.id.restart_callback_link)
        restartCallbackContainer = findViewById(R.id.restart_callback_container)
        restartCallbackFlowLayout = findViewById(R.id.restart_callback_flow_layout)
        noContentView = findViewById<ChatSDKNoContentView>(R.id.retry_layout)
        errorStateBanner = findViewById(R.id.error_state_banner)
        footerProgressBar = findViewById(R.id.footer_button_progress_bar)
        footerSeparator = findViewById(R.id.footer_separator)

        // The payload is read as a plain Serializable and converted to a string map with a safe
        // cast, so a payload of any other type becomes null rather than throwing.
        val conversationId = intent.getStringExtra("EXTRA_CONVERSATION_ID")
        val callbackPayloadVariables = intent.getSerializableExtra("EXTRA_PAYLOAD_API_VARS")
        // These endpoint settings are shared static state, so they are set here before
        // getCallBackDetails issues its first request; the omni ticketing choice is derived from
        // the same payload map.
        ChatCoreApiServiceEndPoints.prefix = ""
        ChatCoreApiServiceEndPoints.omniTicketingConfig =
            isOmniTicketingFlow(convertToStringHashMap(callbackPayloadVariables as? HashMap<*, *>))
        val payloadMap = convertToStringHashMap(callbackPayloadVariables as? HashMap<*, *>)

        // With neither a conversation id nor payload there is nothing to load: MQTT is cleared and
        // result code 4 returned. finish() does not stop onCreate, so the isFinishing check below
        // is what keeps the view model from being created. For example, an intent built with all
        // defaults ends here, and later calls on viewModel do nothing.
        if (conversationId.isNullOrEmpty() && payloadMap.isNullOrEmpty()) {
            MqttClientProvider.clearMqttClient()
            setResult(4, Intent())
            finish()
        } else {
            // Logs the raw payload together with the opening source passed through
            // createChatSDKCallBackIntent.
            ZChatSDKLogger.trackJumboLogs(
                "OPENED_CALLBACK_SOURCE",
                extra1 = callbackPayloadVariables.toString(),
                extra2 = intent.getStringExtra("EXTRA_OPENED_SOURCE")
            )
        }

        if (!isFinishing && !isDestroyed) {
            // The callback API service is built only when the activity will stay, and it is handed
            // to the repository the view model factory wraps.
            val callbackApiService = RetrofitHelper.createRetrofitService(
                ChatCoreCallbackApiService::class.java,
                "CHAT"
            )
            // ViewModelProvider returns the existing view model when the activity is recreated, so
            // the factory, and the repository built above, is only used the first time.
            viewModel = ViewModelProvider(
                viewModelStore,
                CallbackActivityVM.CallbackViewModelFactory(
                    CallbackRepo(callbackApiService),
                    this
                )
            ).get(CallbackActivityVM::class.java)
            // A view model kept over a recreation still holds the destroyed activity; the topics
            // it subscribes must reach this one.
            viewModel?.activity = this
        }

        // setupListeners ends by showing the no-content view, so the screen starts empty until the
        // header-enabled observer calls onHeaderViewEnabledChanged and restores the sections.
        observeViewModel()
        setupListeners()

        // Starts the details request with the original intent data; loadContent later repeats it
        // with nulls.
        viewModel?.getCallBackDetails(
            callbackPayloadVariables,
            conversationId
        )
    }

    /**
     * Marks the user absent on MQTT before the base teardown. This also runs when the activity is
     * recreated, and onResume then marks the user present again.
     */
    override fun onDestroy() {
        ChatCoreResourceUtils.publishMqttPresenceMessageIfConnected(false)
        super.onDestroy()
    }

    /**
     * The message is decoded into MqttMessageData and dispatched on its type. A message that fails
     * to decode has a null type, which matches no string case and is logged as unsupported.
     */
    override fun onMessageReceived(mqttTopic: String, message: String) {
        val mqttMessageData = deserializeStringifiedClass(message, MqttMessageData::class.java)
        ZChatSDKLogger.trackJumboLogs(
            "CALLBACK_MQTT_MSG_RECEIVED",
            extra1 = mqttMessageData?.type
        )
        // Each payload is narrowed with a safe cast, so data of an unexpected class is dropped
        // without an error. The grouped chat message types are accepted and deliberately ignored
        // here, while any other type is logged.
        when (mqttMessageData?.type) {
            "callbackAgainButton" -> {
                (mqttMessageData?.data as? ButtonData)?.let {
                    agentDetails?.setRightButtonData(it)
                }
            }
            "callbackSession" -> {
                (mqttMessageData?.data as? CallbackSession)?.let {
                    // A session update goes through the view model rather than straight to
                    // applySession, so it comes back through the callbackSessionData observer like
                    // API results do.
                    viewModel?.applyMqttCallbackSession(it)
                }
            }
            "callbackUnreadMessage" -> {
                (mqttMessageData?.data as? UnreadMessageMqttData)?.let {
                    // A count object without a number yields no badge. For example, a count of
                    // null with colours set passes null, while a count of 3 builds
                    // MessageCountData(3, color, bgColor).
                    agentDetails?.setUnreadMessageData(
                        it.leftActionButton,
                        it.messageCount?.let { messageCount ->
                            if (messageCount.count != null) MessageCountData(
                                messageCount.count!!,
                                messageCount.color,
                                messageCount.bgColor
                            ) else null
                        }
                    )
                }
            }
            "blueTickMessages",
            "updateMessage",
            "actions",
            "typingEvents",
            "event",
            "message",
            "session" -> {}
            else -> {
                ZChatSDKLogger.trackJumboLogs(
                    "UNSUPPORTED_MQTT_EVENT",
                    extra1 = mqttMessageData?.type
                )
            }
        }
    }

    /**
     * The conversation id comes from the loaded session and may be null before details arrive.
     * Presence is then published and the view model is told about the foreground change; onStop
     * passes the opposite value.
     */
    override fun onResume() {
        super.onResume()
        ChatCoreResourceUtils.setConversationId(viewModel?.inAppSessionData?.sessionId)
        ChatCoreResourceUtils.publishMqttPresenceMessageIfConnected(true)
        viewModel?.toggleAppForegrounded(false)
    }

    override fun onStop() {
        // Notifies the view model before the base onStop runs.
        viewModel?.toggleAppForegrounded(true)
        super.onStop()
    }

    /**
     * Once MQTT confirms the subscribed topics, the view model is asked to run its expedited
     * callback call with them.
     */
    override fun onTopicSubscribed(topic: Array<String>) {
        viewModel?.expeditedCallbackNetworkCall(topic)
    }

    override fun getAnalyticsSource(): String? {
        // Null until a session with an id has been loaded.
        return viewModel?.inAppSessionData?.sessionId
    }

    override fun onRightIconClicked(rightIconId: Any?, weakReference: WeakReference<View>) {
    }

    override fun isHeaderEnabled(): Boolean {
        // A LiveData value of null counts as disabled; only an explicit true enables the header.
        return viewModel?.isHeaderEnabled?.value == true
    }

    override val screenName: String get() {
        return "callback_screen"
    }

    /**
     * Called on retry from the no-content view. It passes null for both the payload and the
     * conversation id, unlike onCreate, and what it fetches then depends on the view model.
     */
    override fun loadContent() {
        viewModel?.let {
            it.getCallBackDetails(null, null)
        }
    }

    private fun setupListeners() {
        // The retry interaction routes back to this activity, which ends up in loadContent.
        noContentView?.setInteraction(RetryNoContentInteraction(this))
        // Starts in the no-content state; see the observer of isHeaderEnabled for how the sections
        // come back.
        showNoContentView()
        callbackTimer?.setInteraction(
            object : CircularTimerView.CircularTimerViewInteraction {
                // Only swaps the text when the session supplied an end text; otherwise the running
                // status message stays as it is.
                override fun onTimeEnd() {
                    callbackStatusEndText?.let { setStatusMessage(it) }
                }
            }
        )
        agentDetails?.setInteraction(
            object : AgentDetailsView.AgentDetailsViewInteraction {
                override fun onChatButtonClicked() {
                    ZChatSDKLogger.trackJumboLogs("CALLBACK_CHAT_BUTTON_CLICKED")
                    with(ChatSdk) {
                        // Opens the chat screen for the current session id with "callback" as the
                        // source; with no loaded session the id is null.
                        this@CallbackActivity.createChatSDKIntent(
                            viewModel?.inAppSessionData?.sessionId,
                            openChatSource = "callback"
                        )
                    }.apply {
                        startActivity(this)
                    }
                }

                override fun onCallButtonClicked() {
                    ZChatSDKLogger.trackJumboLogs("CALLBACK_CALL_BUTTON_CLICKED")
                    // The call button shows the resolved popup, the same dialog the restart link
                    // opens, so both confirm through CallbackResolvedDialogListener.
                    getAlertDialog(
                        resolvedPopup,
                        CallbackResolvedDialogListener(this@CallbackActivity)
                    ).apply {
                        show(
                            supportFragmentManager,
                            "ChatSDKDialogFragment"
                        )
                    }
                }
            }
        )

        restartCallbackFlowLayout?.setGravity(Gravity.CENTER_HORIZONTAL)
        errorStateBanner?.setInteraction(
            object : ErrorStateBannerView.ErrorStateBannerInteraction {
                override fun onBannerAction(action: ErrorStateBannerData?) {
                    // Key 100 is the connectivity banner, the same key updateConnectivityBanner
                    // adds and removes. It retries and clears the banner only when the network is
                    // back; otherwise the tap does nothing. Key 200 retries unconditionally, and
                    // any other key or a null action is ignored.
                    when (action?.key) {
                        100 -> {
                            if (ChatSdkUtils.isNetworkConnected()) {
                                viewModel?.retryAndGetCallBackDetails()
                                updateConnectivityBanner(false)
                            }
                        }
                        200 -> {
                            viewModel?.retryAndGetCallBackDetails()
                        }
                    }
                }
            }
        )

        // The View passed to the handlers is not used for anything but the call.
        footerButton?.apply {
            setOnClickListener {
                onFooterButtonClicked(it)
            }
        }

        restartCallbackLink?.apply {
            setOnClickListener {
                onRestartCtaClicked(it)
            }
        }
    }

    private fun onFooterButtonClicked(anchor: View) {
        ZChatSDKLogger.trackJumboLogs(
            "CALLBACK_FOOTER_BUTTON_CLICKED",
            extra1 = footerActionButton?.buttonAction?.type
        )
        // A missing action or action type returns after logging, so a footer without an action
        // does nothing. retry_callback uses the RETRY restart type, which shows the small footer
        // loader instead of the full loading dialog.
        when (footerActionButton?.buttonAction?.type ?: return) {
            "retry_callback" -> viewModel?.retryCallbackRestart(RestartCallbackType.RETRY)
            "cancel_callback" -> {
                // The cancel confirmation uses the shared CallbackDialogActionListener with the
                // latest cancel popup content.
                getAlertDialog(
                    cancelPopup,
                    CallbackDialogActionListener(this@CallbackActivity)
                ).apply {
                    show(
                        supportFragmentManager,
                        "ChatSDKDialogFragment"
                    )
                }
            }
            else -> {
                // Any other action type is passed to the generic action handler, but only while
                // the activity is still alive.
                if (!isFinishing && !isDestroyed) {
                    ChatActionHandler.handleAction(
                        this@CallbackActivity,
                        footerActionButton?.buttonAction
                    )
                }
            }
        }
    }

    /**
     * Confirmation leads to a RESOLVED restart, which uses the full loading dialog rather than the
     * footer loader.
     */
    private fun onRestartCtaClicked(view: View) {
        ZChatSDKLogger.trackJumboLogs("CALLBACK_RESTART_CTA_CLICKED")
        getAlertDialog(
            resolvedPopup,
            CallbackResolvedDialogListener(this@CallbackActivity)
        ).apply {
            show(
                supportFragmentManager,
                "ChatSDKDialogFragment"
            )
        }
    }

    /**
     * While loading, the progress bar shows, the button text is blanked and clicks are disabled.
     * For example, true gives a visible bar, empty text and no clicks, and false hides the bar and
     * restores the text from footerActionButton.
     */
    private fun setFooterLoading(isLoading: Boolean) {
        footerProgressBar?.visibility = if (isLoading) View.VISIBLE else View.GONE
        footerButton?.let {
            it.setText(if (isLoading) "" else footerActionButton?.button?.text)
            it.isClickable = !isLoading
        }
    }

    private fun observeViewModel() {
        // Every observer is tied to this activity's lifecycle; with no view model none is
        // registered.
        viewModel?.let { viewModel ->

            viewModel.mqttApiStatus.observeNullable(this) {
                // MQTT API errors are shown through the shared chat screen error handling with the
                // status as given.
                ChatScreenView.ChatScreenViewHelper.showErrorForCode(this, it!!)
            }

            viewModel.isHeaderEnabled.observeNullable(this) {
                // The value itself is not read; any change re-applies the stored section
                // visibility, which then reads isHeaderEnabled again.
                onHeaderViewEnabledChanged()
            }

            viewModel.callBackStatus.observeNullable(this) {
                // A status code from the view model closes the screen with that code as its
                // result.
                onStatusCodeChanged(it!!)
            }

            viewModel.callbackSessionData.observeNullable(this) {
                // Session data arrives here whether it came from the details API or from an MQTT
                // callbackSession message.
                applySession(it!!)
            }

            // A successful call on this stream hides the loader and leaves the screen through
            // onBackPressed. An error shows the backend product message, then the default retry
            // string, then an empty string, whichever is first non-null.
            viewModel.apiStatus.observeNullable(this) { apiResult ->
                when (apiResult?.status) {
                    ChatCoreApiStatus.LOADING -> {
                        showLoading()
                    }
                    ChatCoreApiStatus.SUCCESS -> {
                        hideLoading()
                        onBackPressed()
                    }
                    ChatCoreApiStatus.ERROR -> {
                        showToast(
                            apiResult
                                ?.error
                                ?.backendErrorResponse
                                ?.errorObject
                                ?.productMessage
                                ?: ChatSdk.applicationContext?.resources?.getString(R.string.chat_sdk_retry_toast)
                                ?: ""
                        )
                        hideLoading()
                    }
                    // A logout error clears MQTT and returns result code 1. The other two API
                    // streams below handle it the same way.
                    ChatCoreApiStatus.LOGOUT_USER_ERROR -> {
                        MqttClientProvider.clearMqttClient()
                        setResult(1, Intent())
                        finish()
                    }
                    else -> {}
                }
            }

            // The flag is passed on as the wish to show the connectivity banner;
            // updateConnectivityBanner also checks the live network state itself.
            viewModel.isAppConnectedToInternet.observeNullable(this) { showBanner ->
                updateConnectivityBanner(
                    showBanner = showBanner!!
                )
            }

            // The banner view gets the latest banner data; null hides it, and any value asks for
            // it to be shown, subject to the header being enabled.
            viewModel.errorStateBannerHelper.bannerLiveData.observeNullable(this) {
                errorStateBanner.apply {
                    this?.setData(it)
                }
                setErrorBannerVisible(it != null)
            }

            // The pair carries the API result first and the restart type second. RETRY uses the
            // footer loader, and every other type, including RESOLVED, uses the loading dialog.
            // Errors stop the matching loader before the toast.
            viewModel.restartApiStatus.observeNullable(this) { apiResult ->
                when (apiResult?.first?.status) {
                    ChatCoreApiStatus.LOADING -> {
                        if (apiResult?.second == RestartCallbackType.RETRY) {
                            setFooterLoading(true)
                        } else {
                            showLoading()
                        }
                    }
                    ChatCoreApiStatus.SUCCESS -> {
                        if (apiResult?.second == RestartCallbackType.RETRY) {
                            setFooterLoading(false)
                        } else {
                            hideLoading()
                        }
                    }
                    ChatCoreApiStatus.ERROR -> {
                        if (apiResult?.second == RestartCallbackType.RETRY) {
                            setFooterLoading(false)
                        } else {
                            hideLoading()
                        }
                        showToast(
                            apiResult
                                ?.first
                                ?.error
                                ?.backendErrorResponse
                                ?.errorObject
                                ?.productMessage
                                ?: ChatSdk.applicationContext?.resources?.getString(R.string.chat_sdk_retry_toast)
                                ?: ""
                        )
                    }
                    ChatCoreApiStatus.LOGOUT_USER_ERROR -> {
                        MqttClientProvider.clearMqttClient()
                        setResult(1, Intent())
                        finish()
                    }
                    else -> {}
                }
            }

            // Same status handling as apiStatus, except that success only hides the loader and
            // keeps the screen open.
            viewModel.restartResult.observeNullable(this) { apiResult ->
                when (apiResult?.status) {
                    ChatCoreApiStatus.LOADING -> {
                        showLoading()
                    }
                    ChatCoreApiStatus.SUCCESS -> {
                        hideLoading()
                    }
                    ChatCoreApiStatus.ERROR -> {
                        showToast(
                            apiResult
                                ?.error
                                ?.backendErrorResponse
                                ?.errorObject
                                ?.productMessage
                                ?: ChatSdk.applicationContext?.resources?.getString(R.string.chat_sdk_retry_toast)
                                ?: ""
                        )
                        hideLoading()
                    }
                    ChatCoreApiStatus.LOGOUT_USER_ERROR -> {
                        MqttClientProvider.clearMqttClient()
                        setResult(1, Intent())
                        finish()
                    }
                    else -> {}
                }
            }
        }
    }

    // Re-applies the last known visibility of every section
    private fun onHeaderViewEnabledChanged() {
        // The loader and no-content view are cleared on every change, even when the header becomes
        // disabled.
        ChatScreenView.ChatScreenViewHelper.setLoaderState(this, false)
        noContentView?.visibility = View.GONE
        setHeaderVisible(headerVisible)
        // Each call passes the stored flag as both the new and the previous value, so the section
        // is set to what it last had rather than to a change.
        updateHeaderVisibility(
            topDetailsVisible,
            topDetailsVisible,
            topDetails,
            "CALLBACK_TOP_DETAILS_VISIBLE",
            "CALLBACK_TOP_DETAILS_GONE",
            null
        )
        updateHeaderVisibility(
            timerVisible,
            timerVisible,
            callbackTimer,
            "CALLBACK_TIMER_VISIBLE",
            "CALLBACK_TIMER_GONE",
            null
        )
        updateHeaderVisibility(
            topImageVisible,
            topImageVisible,
            topImage,
            "CALLBACK_TOP_IMAGE_VISIBLE",
            "CALLBACK_TOP_IMAGE_GONE",
            null
        )
        updateHeaderVisibility(
            statusMessageVisible,
            statusMessageVisible,
            statusMessage,
            "CALLBACK_STATUS_MESSAGE_VISIBLE",
            "CALLBACK_STATUS_MESSAGE_GONE",
            null
        )
        updateHeaderVisibility(
            agentDetailsVisible,
            agentDetailsVisible,
            agentDetails,
            "CALLBACK_AGENT_DETAILS_VISIBLE",
            "CALLBACK_AGENT_DETAILS_GONE",
            null
        )
        updateHeaderVisibility(
            restartCtaVisible,
            restartCtaVisible,
            restartCallbackContainer,
            "CALLBACK_RESTART_CTA_VISIBLE",
            "CALLBACK_RESTART_CTA_GONE",
            null
        )
        // The footer and error banner setters are reused because they also consult isHeaderEnabled
        // and keep their separator and banner hidden while it is not true.
        setFooterVisible(footerVisible, null)
        setErrorBannerVisible(errorBannerVisible)
    }

    private fun onStatusCodeChanged(resultCode: Int) {
        // MQTT is cleared before the result is set and the activity finishes.
        MqttClientProvider.clearMqttClient()
        setResult(resultCode, Intent())
        finish()
    }

    // The banner stays hidden while the header is not enabled
    private fun setErrorBannerVisible(visible: Boolean) {
        // The requested value is stored even when the view is forced hidden. For example, banner
        // data arriving while the header is disabled sets the flag to true but leaves the view
        // gone, and enabling the header later shows it.
        errorBannerVisible = visible
        errorStateBanner?.visibility = if (visible) View.VISIBLE else View.GONE
        if (viewModel?.isHeaderEnabled?.value != true) {
            errorStateBanner?.visibility = View.GONE
        }
    }

    /**
     * Every section follows the same pattern: when the session has data, bind it, request visible
     * with the old flag as the previous value, then set the flag to true; otherwise request hidden
     * and set the flag to false. Popups and the end text are replaced outright.
     */
    private fun applySession(session: CallbackSession) {
        ZChatSDKLogger.trackJumboLogs(
            "CALLBACK_STATUS",
            extra1 = session.callbackStatus
        )
        // The header is bound and shown only when the session carries header data; without it the
        // header is hidden.
        session.headerData?.let {
            bindHeaderData(it)
            setHeaderVisible(true)
        } ?: run {
            setHeaderVisible(false)
        }
        session.topBanner?.let {
            topDetails.apply {
                // A banner without a title is bound as null data yet still requested visible and
                // flagged true.
                val data = it.title?.let { title ->
                    TopInfoBannerData(
                        it.id,
                        title,
                        it.image,
                        it.icon,
                        it.backgroundColor
                    )
                }
                topDetails?.setData(data)
            }
            updateHeaderVisibility(
                true,
                topDetailsVisible,
                topDetails,
                "CALLBACK_TOP_DETAILS_VISIBLE",
                "CALLBACK_TOP_DETAILS_GONE",
                null
            )
            topDetailsVisible = true
        } ?: run {
            updateHeaderVisibility(
                false,
                topDetailsVisible,
                topDetails,
                "CALLBACK_TOP_DETAILS_VISIBLE",
                "CALLBACK_TOP_DETAILS_GONE",
                null
            )
            topDetailsVisible = false
        }

        session.timerData?.let {
            callbackTimer.apply {
                // Missing times default to 0, so a timer with no total or remaining time starts at
                // 0 of 0.
                this?.setData(
                    CircularTimerViewData(
                        it.middleHeaderText,
                        it.middleTimeText,
                        it.totalTime ?: 0,
                        it.remainingTime ?: 0,
                        it.trackColor,
                        it.indicatorColor,
                        it.bgColor,
                        it.endTrackColor,
                        it.endBgColor,
                        it.transitionTime ?: 0
                    )
                )
            }
            updateHeaderVisibility(
                true,
                timerVisible,
                callbackTimer,
                "CALLBACK_TIMER_VISIBLE",
                "CALLBACK_TIMER_GONE",
                null
            )
            timerVisible = true
        } ?: run {
            updateHeaderVisibility(
                false,
                timerVisible,
                callbackTimer,
                "CALLBACK_TIMER_VISIBLE",
                "CALLBACK_TIMER_GONE",
                null
            )
            timerVisible = false
        }

        // Stored before the status text is shown so a timer ending later uses this session's end
        // text.
        callbackStatusEndText = session.callbackStatusEndText

        session.callbackStatusText?.let {
            setStatusMessage(it)
            updateHeaderVisibility(
                true,
                statusMessageVisible,
                statusMessage,
                "CALLBACK_STATUS_MESSAGE_VISIBLE",
                "CALLBACK_STATUS_MESSAGE_GONE",
                null
            )
            statusMessageVisible = true
        } ?: run {
            updateHeaderVisibility(
                false,
                statusMessageVisible,
                statusMessage,
                "CALLBACK_STATUS_MESSAGE_VISIBLE",
                "CALLBACK_STATUS_MESSAGE_GONE",
                null
            )
            statusMessageVisible = false
        }

        // The unread badge is built only when the count has a number, the same rule as the MQTT
        // unread update.
        session.agentDetailsData?.let {
            agentDetails.apply {
                this?.setData(
                    AgentDetailsViewData(
                        it.agentImage,
                        it.agentName,
                        it.subtitle,
                        it.leftActionButton,
                        it.rightActionButton,
                        it.subtitleLottieUrl,
                        it.messageCount?.let { messageCount ->
                            if (messageCount.count != null) MessageCountData(
                                messageCount.count!!,
                                messageCount.color,
                                messageCount.bgColor
                            ) else null
                        }
                    )
                )
            }
            updateHeaderVisibility(
                true,
                agentDetailsVisible,
                agentDetails,
                "CALLBACK_AGENT_DETAILS_VISIBLE",
                "CALLBACK_AGENT_DETAILS_GONE",
                null
            )
            agentDetailsVisible = true
        } ?: run {
            updateHeaderVisibility(
                false,
                agentDetailsVisible,
                agentDetails,
                "CALLBACK_AGENT_DETAILS_VISIBLE",
                "CALLBACK_AGENT_DETAILS_GONE",
                null
            )
            agentDetailsVisible = false
        }

        session.callbackResolvedCta?.let {
            // Both texts render with markdown; the message uses grey and the link green, in the
            // same text style.
            restartCallbackText?.setTextDataWithMarkdown(
                ZTextData.create(23, it.message, colorRes = R.color.sushi_grey_800),
                isMarkdownEnabled = true
            )
            restartCallbackLink?.setTextDataWithMarkdown(
                ZTextData.create(23, it.link, colorRes = R.color.sushi_green_500),
                isMarkdownEnabled = true
            )
            updateHeaderVisibility(
                true,
                restartCtaVisible,
                restartCallbackContainer,
                "CALLBACK_RESTART_CTA_VISIBLE",
                "CALLBACK_RESTART_CTA_GONE",
                null
            )
            restartCtaVisible = true
        } ?: run {
            updateHeaderVisibility(
                false,
                restartCtaVisible,
                restartCallbackContainer,
                "CALLBACK_RESTART_CTA_VISIBLE",
                "CALLBACK_RESTART_CTA_GONE",
                null
            )
            restartCtaVisible = false
        }

        session.footerButton?.let {
            footerButton.apply {
                // A missing button type or size is filled in on the session's own button object
                // before it is set, defaulting to outline and large.
                this?.setButtonData(
                    it.button?.apply {
                        type = type ?: "outline"
                        size = size ?: "large"
                    }
                )
            }
            // The colour comes from the button's colour value and falls back to green when the
            // view has no context or the lookup yields null.
            footerButton?.let { button ->
                button.buttonColor = (
                    button.context?.let { context ->
                        ChatUiKit.getColor(context, it.button?.color)
                    } ?: ChatUiKit.getColor(this, R.color.sushi_green_500)
                )
            }
            // Set before setFooterVisible so the click handler and setFooterLoading see the new
            // action. The action type goes into the tracking data as var1, and a null type becomes
            // the string "null".
            footerActionButton = it
            setFooterVisible(
                true,
                hashMapOf("var1" to it.buttonAction?.type.toString())
            )
        } ?: run {
            setFooterVisible(false, null)
        }

        // The top image is bound last among the sections, after the footer.
        session.topImage?.let {
            topImage.apply {
                this?.setImageData(it)
            }
            updateHeaderVisibility(
                true,
                topImageVisible,
                topImage,
                "CALLBACK_TOP_IMAGE_VISIBLE",
                "CALLBACK_TOP_IMAGE_GONE",
                null
            )
            topImageVisible = true
        } ?: run {
            updateHeaderVisibility(
                false,
                topImageVisible,
                topImage,
                "CALLBACK_TOP_IMAGE_VISIBLE",
                "CALLBACK_TOP_IMAGE_GONE",
                null
            )
            topImageVisible = false
        }

        // Both are replaced on every session and become null when absent; a dialog built from null
        // data gets no image, title or actions and is not blocking.
        cancelPopup = session.cancelPopup
        resolvedPopup = session.callbackResolvedPopup
    }

    private fun setStatusMessage(text: TextData) {
        // Status text is rendered with markdown in the default text colour and capped at two
        // lines.
        ZTextData.create(35, text, colorAttr = R.attr.color_text_default, maxLines = 2).apply {
            statusMessage?.setTextDataWithMarkdown(this, isMarkdownEnabled = true)
        }
    }

    // The separator stays hidden while the header is not enabled
    private fun setFooterVisible(
        isVisible: Boolean,
        formattedData: HashMap<String, String>?
    ) {
        // The old footerVisible is passed before it is overwritten, so the call sees both the new
        // and the previous state; formattedData is handed through with it.
        updateHeaderVisibility(
            isVisible,
            footerVisible,
            footerButton,
            "CALLBACK_FOOTER_BUTTON_VISIBLE",
            "CALLBACK_FOOTER_BUTTON_GONE",
            formattedData
        )
        footerVisible = isVisible
        footerSeparator?.visibility = if (isVisible) View.VISIBLE else View.GONE
        if (viewModel?.isHeaderEnabled?.value != true) {
            footerSeparator?.visibility = View.GONE
        }
    }

    /**
     * Maps the alert's image, title, positive and neutral actions into the dialog. The third field
     * is always null here, and a missing blocking flag means not blocking.
     */
    private fun getAlertDialog(
        buttons: AlertData?,
        alertDialogInteraction: ChatSDKDialogFragment.DialogActionListener
    ): ChatSDKDialogFragment {
        return ChatSDKDialogFragment().apply {
            dialogViewData = ChatSDKDialogViewData(
                buttons?.image,
                buttons?.title,
                null,
                buttons?.positiveAction,
                buttons?.neutralAction,
                buttons?.isBlocking ?: false
            )
            listener = alertDialogInteraction
        }
    }

    /**
     * The positive action only asks the view model to cancel and does not dismiss the dialog
     * itself; the neutral action just dismisses.
     */
    class CallbackCancelDialogListener(private val callbackActivity: CallbackActivity) :
        ChatSDKDialogFragment.DialogActionListener {
        override fun onNeutralAction(dialog: ChatSDKDialogFragment) {
            dialog.dismiss()
        }

        override fun onPositiveAction(dialog: ChatSDKDialogFragment) {
            callbackActivity.viewModel?.cancelCallback()
        }
    }

    /**
     * The positive action restarts with the RESOLVED type, which the restart observer pairs with
     * the full loading dialog.
     */
    class CallbackResolvedDialogListener(private val callbackActivity: CallbackActivity) :
        ChatSDKDialogFragment.DialogActionListener {
        override fun onNeutralAction(dialog: ChatSDKDialogFragment) {
            dialog.dismiss()
        }

        override fun onPositiveAction(dialog: ChatSDKDialogFragment) {
            callbackActivity.viewModel?.retryCallbackRestart(RestartCallbackType.RESOLVED)
        }
    }

    private fun updateConnectivityBanner(showBanner: Boolean) {
        // The previous banner is read before any change so the tracking below can tell whether
        // visibility really changed.
        val previousBannerData = viewModel?.errorStateBannerHelper?.bannerMap?.get(100)
        val isNetworkAvailable = ChatSdkUtils.isNetworkConnected()
        viewModel?.errorStateBannerHelper?.let { bannerHelper ->
            if (showBanner) {
                // Both banner texts fall back to an empty string when no application context is
                // available; the no-internet line is limited to one line.
                val noInternetMessage = ChatSdk.applicationContext
                    ?.resources
                    ?.getString(R.string.chat_sdk_no_internet_banner_text_callback)
                    ?: ""
                val noInternetText = TextData(noInternetMessage, ChatColors.errorBannerTitleColor, maxLines = 1)
                val noMqttMessage = ChatSdk.applicationContext
                    ?.resources
                    ?.getString(R.string.chat_sdk_no_mqtt_banner_text_callback)
                    ?: ""
                // The banner is built from the current network state, so the same call shows a
                // no-internet banner or the MQTT one depending on connectivity at this moment.
                bannerHelper.addBanner(
                    ErrorBannerHelper.buildErrorStateBanner(
                        isNetworkAvailable,
                        false,
                        noInternetText,
                        TextData(noMqttMessage, ChatColors.errorBannerTitleColor)
                    )
                )
            } else {
                // Hiding removes the banner stored under key 100, the same key the banner tap
                // handler treats as connectivity.
                bannerHelper.removeBanner(100)
            }
        }
        // A reconnect is attempted only when the banner is wanted while the network is up, meaning
        // the MQTT link rather than the network is what failed.
        if (showBanner && isNetworkAvailable) {
            viewModel?.reconnectMqtt()
        }
        // Track only when the banner's visibility actually changes
        if ((previousBannerData != null) != showBanner) {
            // For example, with no previous banner and showBanner true, the check is false !=
            // true, so VISIBLE is logged; showing again with a banner already present logs
            // nothing. The network state is sent as the eighth metadata field.
            val tableBuilder = ZChatSDKLogger.getDefaultUnifiedChatEventsTableBuilder()
            tableBuilder.eventName = (
                if (showBanner) "CALLBACK_CONNECTIVITY_BANNER_VISIBLE" else "CALLBACK_CONNECTIVITY_BANNER_GONE"
            )
            tableBuilder.metadata = (
                ChatJumboEventMetadata(
                    null,
                    null,
                    null,
                    null,
                    null,
                    null,
                    null,
                    isNetworkAvailable.toString()
                ).toMap()
            )
            ZChatSDKLogger.trackJumboLogsWithTableName(tableContents = tableBuilder)
        }
    }
}
