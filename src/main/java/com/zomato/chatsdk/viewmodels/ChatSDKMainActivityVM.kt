/*
 * Drives the chat window: it loads a conversation step by step, keeps the session and screen state
 * in LiveData, and sends the user's messages through the repository. StartUpFlowCoroutine fetches
 * the tokens, then the session, pub/sub and app config in parallel, then messages while
 * subscribing to MQTT, then the locally failed messages. Each failing step posts its code to
 * errorLiveData and stops. Incoming messages pass through messageIdCache, so each id is shown
 * once. While MQTT is down a MessagePoller fetches messages after repo.lastMessageId. Read
 * receipts are buffered in pendingEvents and sent in one call when the flush timer fires.
 */
package com.zomato.chatsdk.viewmodels

import android.content.Context
import com.zomato.chatsdk.activities.AudioInputBottomSheetChatSDKFragment
import com.zomato.chatsdk.chatcorekit.network.request.OptionsItemSelectionV2
import com.zomato.chatsdk.chatcorekit.network.response.ChatSnippetResponseData
import com.zomato.chatsdk.chatcorekit.network.response.DisableSendMessageBannerData
import com.zomato.chatsdk.chatuikit.data.ErrorStateBannerData
import com.zomato.chatsdk.repositories.data.JourneyResponseMessageQueueData
import com.zomato.ui.atomiclib.data.action.ApiCallActionData
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.zomato.chatsdk.chatcorekit.init.ChatSdkUserAuthData
import com.zomato.chatsdk.chatcorekit.mqtt.MqttClientProvider
import com.zomato.chatsdk.chatcorekit.mqtt.ZMqttEvent
import com.zomato.chatsdk.chatcorekit.mqtt.ZMqttTracker
import com.zomato.chatsdk.chatcorekit.network.request.BotAnswerBluePrint
import com.zomato.chatsdk.chatcorekit.network.response.AppConfigResponse
import com.zomato.chatsdk.chatcorekit.network.response.AppConfigs
import com.zomato.chatsdk.chatcorekit.network.response.ChatCoreApiStatus
import com.zomato.chatsdk.chatcorekit.network.response.ChatCoreBaseErrorResponse
import com.zomato.chatsdk.chatcorekit.network.response.ChatCoreBaseResponse
import com.zomato.chatsdk.chatcorekit.network.response.ChatSessionPubSubChannel
import com.zomato.chatsdk.chatcorekit.network.response.ConversationResponse
import com.zomato.chatsdk.chatcorekit.network.response.CustomReplyBoxData
import com.zomato.chatsdk.chatcorekit.network.response.DynamicNodeContent
import com.zomato.chatsdk.chatcorekit.network.response.GetMessageResponse
import com.zomato.chatsdk.chatcorekit.network.response.MessageBody
import com.zomato.chatsdk.chatcorekit.network.response.PayloadTokenData
import com.zomato.chatsdk.chatcorekit.network.response.PubSubConfigResponse
import com.zomato.chatsdk.chatcorekit.network.response.RequestActionContent
import com.zomato.chatsdk.chatcorekit.network.response.StartSessionResponse
import com.zomato.chatsdk.chatcorekit.network.response.SwitchParticipantsData
import com.zomato.chatsdk.chatcorekit.network.service.ChatCoreApiServiceEndPoints
import com.zomato.chatsdk.chatcorekit.network.service.TicketCoreApiService
import com.zomato.chatsdk.chatcorekit.tracking.ZChatSDKLogger
import com.zomato.chatsdk.chatcorekit.utils.ChatCoreResourceUtils
import com.zomato.chatsdk.chatcorekit.utils.convertToStringHashMap
import com.zomato.chatsdk.chatsdk.ChatBubbleHelper
import com.zomato.chatsdk.chatsdk.ChatConfigHolder
import com.zomato.chatsdk.chatsdk.ChatMediaUtils
import com.zomato.chatsdk.chatsdk.ChatSdkConfig
import com.zomato.chatsdk.chatsdk.ErrorBannerHelper
import com.zomato.chatsdk.chatsdk.ErrorStateBannerManager
import com.zomato.chatsdk.chatsdk.FeedbackExceptionHandler
import com.zomato.chatsdk.chatsdk.MessageQueueFactory
import com.zomato.chatsdk.chatuikit.chatwindow.MessageSectionItem
import com.zomato.chatsdk.chatuikit.data.BaseBubbleData
import com.zomato.chatsdk.chatuikit.helpers.DeliveryStatus
import com.zomato.chatsdk.chatsdk.ChatColors
import com.linkedin.android.litr.MediaTransformer
import com.zomato.chatsdk.chatcorekit.network.request.SupportedContentTypes
import com.zomato.chatsdk.chatsdk.VideoCompressionQueue
import com.zomato.chatsdk.chatsdk.VideoProcessingListener
import com.zomato.chatsdk.chatuikit.data.VideoCompressionData
import com.zomato.chatsdk.repositories.data.MediaMessageQueueData
import com.zomato.chatsdk.chatuikit.data.BaseLocalMediaData
import com.zomato.chatsdk.chatuikit.data.LocalMediaType
import com.zomato.chatsdk.chatuikit.data.MediaMetaData
import com.zomato.chatsdk.chatuikit.data.ReplyData
import com.zomato.chatsdk.chatuikit.data.TextBubbleData
import com.zomato.chatsdk.chatuikit.data.ZiaBaseChatBubbleDataInterface
import com.zomato.chatsdk.chatuikit.data.ZiaChildVisibility
import com.zomato.chatsdk.chatuikit.data.ZiaInteractiveChildData
import com.zomato.chatsdk.chatuikit.helpers.getFullTimeString
import com.zomato.chatsdk.init.ChatSdk
import com.zomato.chatsdk.repositories.ChatSDKMainActivityRepo
import com.zomato.chatsdk.repositories.data.ActionOrigin
import com.zomato.chatsdk.repositories.data.ChatSDKMainActivityInitData
import com.zomato.chatsdk.repositories.data.LocationMessageQueueData
import com.zomato.chatsdk.repositories.data.PDFSelectData
import com.zomato.chatsdk.repositories.data.RequestAction
import com.zomato.chatsdk.repositories.data.SendLocationData
import com.zomato.chatsdk.repositories.data.SendMessageData
import com.zomato.chatsdk.repositories.data.SendMessageQueueData
import com.zomato.chatsdk.repositories.data.SendingMessageClientData
import com.zomato.chatsdk.repositories.data.TextMessageQueueData
import com.zomato.chatsdk.repositories.data.ZiaMessageQueueData
import com.zomato.chatsdk.repositories.shared.ChatDynamicFormMediaUploadHelperImpl
import com.zomato.chatsdk.repositories.shared.GenericApiRepoImpl
import com.zomato.chatsdk.utils.helpers.MqttAuthData
import com.zomato.chatsdk.utils.helpers.MqttTopicConfig
import com.zomato.chatsdk.utils.helpers.combineStepZeroResults
import com.zomato.chatsdk.utils.helpers.parseMqttConfig
import com.zomato.chatsdk.utils.helpers.subscribeMqttTopics
import com.zomato.chatsdk.utils.helpers.toMqttTopicConfig
import com.zomato.chatsdk.utils.helpers.trackTopLevelCoroutineException
import com.zomato.commons.network.retrofit.RetrofitHelper
import com.zomato.commons.polling.LifecycleAwarePoller
import com.zomato.mqtt.MqttSubscriber
import com.zomato.ui.atomiclib.data.text.TextData
import com.zomato.ui.atomiclib.utils.getSafely
import com.zomato.ui.atomiclib.utils.rv.data.UniversalRvData
import java.io.Serializable
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * View model of the chat window (ChatMainWindowFragment). It runs the start-up flow (tokens,
 * session, pub/sub and app config, messages, locally failed messages), keeps the session and the
 * window state in LiveData, sends the user's messages through the repository, follows the MQTT
 * connection (polling messages while it is down) and batches read receipts.
 */
class ChatSDKMainActivityVM(
    val repo: ChatSDKMainActivityRepo,
    val bubbleHelper: ChatBubbleHelper,
    val chatFragment: MqttSubscriber,
    val conversation: ConversationResponse?
) : ViewModel(), CoroutineScope {

    /**
     * Every plain launch and async in this class runs in viewModelScope, so all of them are
     * cancelled when the view model is cleared.
     */
    override val coroutineContext: CoroutineContext
        get() = viewModelScope.coroutineContext

    /**
     * Hands the repository, bubble helper, MQTT subscriber and optional conversation to the new
     * view model, because ViewModelProvider can only build it through a factory.
     */
    class Factory(
        private val chatSDKMainActivityRepo: ChatSDKMainActivityRepo,
        private val chatBubbleHelper: ChatBubbleHelper,
        private val callback: MqttSubscriber,
        private val conversation: ConversationResponse?
    ) : ViewModelProvider.Factory {
        /**
         * The cast is unchecked because this factory builds ChatSDKMainActivityVM whatever class
         * is asked for.
         */
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T =
            ChatSDKMainActivityVM(chatSDKMainActivityRepo, chatBubbleHelper, callback, conversation) as T
    }

    /** What started the current MQTT subscription. */
    enum class MqttSubscriptionSource { MESSAGES_CALL, RECONNECT, SESSION_UPDATE }

    /**
     * The repository gets the scope first, so repository work started by later calls is tied to
     * this view model's life.
     */
    init {
        // The collection below lasts as long as viewModelScope, and onMqttEvent sees every event
        // the tracker emits in that time.
        repo.attachScope(viewModelScope)
        // The chat MQTT client's events reach the window while it lives.
        launch { ZMqttTracker.events.collect { onMqttEvent(it) } }
    }

    val repository: ChatSDKMainActivityRepo get() = repo

    /**
     * Set only once, by setupData. Later steps add the conversation id, MQTT auth and topic
     * configs to it, and the poller and the senders read from it.
     */
    var initData: ChatSDKMainActivityInitData? = null

    /**
     * Records which path started the most recent subscription. The start-up flow sets
     * MESSAGES_CALL, MqttManager sets RECONNECT and updateSession sets SESSION_UPDATE.
     */
    var mqttSubscriptionSource: MqttSubscriptionSource? = null

    val mqttSubscriber: MqttSubscriber get() = chatFragment

    var mqttSubscriptionCount: Int = 0

    var mqttTopicsSubscribed: Boolean = false

    /**
     * Non-null while a message poller is running. handleConnectionEvent will not start a second
     * one until updateMqttState, clearChatData or the polling listener sets this back to null.
     */
    var pollingJob: LifecycleAwarePoller<ChatCoreBaseResponse<GetMessageResponse>>? = null

    /**
     * Kept so that startConversation can cancel a running start-up before it starts a new one.
     */
    var startupJob: Job? = null

    /**
     * Set to true by sendQueued and sendSnippetResponse once a message has been handed to the
     * repository. Nothing here sets it back to false.
     */
    var newMessagesSent: Boolean = false

    var voiceInputTypeClicked: Boolean = false

    var isAgentTyping: Boolean = false

    var botTypingActive: Boolean = false

    var shouldResetHeader: Boolean = false

    var webviewFallbackEnabled: Boolean = false

    @JvmField
    var retryInProgress: Boolean = false

    @JvmField
    var isFailedMessagePresent: Boolean = false

    var isAppForegrounded: Boolean = true

    /**
     * Typed Any, so readers must cast it themselves. No code here reads or writes it.
     */
    var chatBubbleData: Any? = null

    var dismissedFormAssociatedMessageId: String? = null

    var selectedParticipant: Any? = null

    var switchParticipantsData: SwitchParticipantsData? = null

    /** The sender the user writes as (set when the host switches participants). */
    var sendingMessageClientData: SendingMessageClientData? = null

    /**
     * Another name for sendingMessageClientData; it reads and writes the same value.
     */
    var sendingClientData: SendingMessageClientData?
        get() = sendingMessageClientData
        set(value) {
            sendingMessageClientData = value
        }

    /**
     * Only one banner manager exists. errorBannerHelper and errorStateBannerHelper return this
     * same instance, so banners added under any of the three names show in the same list.
     */
    val errorStateBannerManager = ErrorStateBannerManager()
    val errorBannerHelper: ErrorStateBannerManager get() = errorStateBannerManager
    val errorStateBannerHelper: ErrorStateBannerManager get() = errorStateBannerManager

    /**
     * Downloads of message files go through this helper, and their results come back on
     * downloadResultLiveData.
     */
    internal val downloadVM = DownloadVMImpl(repo)

    val mediaDownloadHelper get() = repo.mediaDownloadHelper

    /** The form fields of the chat form, uploaded through the ticket service. */
    val formHelper: ChatDynamicFormHelperImpl by lazy {
        ChatDynamicFormHelperImpl(
            ChatDynamicFormMediaUploadHelperImpl(
                RetrofitHelper.createRetrofitService(TicketCoreApiService::class.java, "CHAT"),
                RetrofitHelper.createThirdPartyClientService("CHAT", TicketCoreApiService::class.java)
            )
        )
    }

    /**
     * Runs the server-described request actions that sendRequestAction submits, using the
     * repository's API service.
     */
    private val dynamicRequestHelper = GenericApiRepoImpl(repo.apiService)

    // Start-up and error state
    val startupReadyLiveData = MutableLiveData<Boolean>()
    /**
     * Start-up failure codes come here. Each one is an error code from a response, or -1 when the
     * response had none or the flow threw. hideLoaderLiveData and startupStatusLiveData return
     * this same object, so all their observers see the same posts.
     */
    val errorLiveData = MutableLiveData<Int>()
    val hideLoaderLiveData: MutableLiveData<Int> get() = errorLiveData
    val startupStatusLiveData: MutableLiveData<Int> get() = errorLiveData
    val errorResponseLiveData = MutableLiveData<ChatCoreBaseResponse<Any>>()
    val appConfigsLiveData = MutableLiveData<AppConfigs>()

    // Session
    val sessionChannelLiveData = MutableLiveData<ChatSessionPubSubChannel>()
    /**
     * All four names below return sessionChannelLiveData itself, so whichever one a caller
     * observes, it gets every session that updateSession posts.
     */
    val sessionLiveData: MutableLiveData<ChatSessionPubSubChannel> get() = sessionChannelLiveData
    val chatSessionLiveData: MutableLiveData<ChatSessionPubSubChannel> get() = sessionChannelLiveData
    val chatSessionChannel: MutableLiveData<ChatSessionPubSubChannel> get() = sessionChannelLiveData
    val chatSessionPubSubChannel: MutableLiveData<ChatSessionPubSubChannel> get() = sessionChannelLiveData
    val apiResponseLiveData = MutableLiveData<ChatCoreBaseResponse<StartSessionResponse>>()
    /**
     * Null until a session has been posted. The start-up logs turn it into a string, so a missing
     * session is logged as "null".
     */
    val sessionLabel: String? get() = sessionChannelLiveData.value?.sessionType

    // Window state
    val showChatLayout = MutableLiveData<Boolean>()
    /**
     * chatViewsVisible, showChatWindow and isChatVisible all return showChatLayout.
     * startConversation sets it to false and initialize sets it to true.
     */
    val chatViewsVisible: MutableLiveData<Boolean> get() = showChatLayout
    val showChatWindow: MutableLiveData<Boolean> get() = showChatLayout
    val isChatVisible: MutableLiveData<Boolean> get() = showChatLayout
    val keepChatLayoutVisible = MutableLiveData<Boolean>()
    val showBottomBanners = MutableLiveData<Boolean>()
    val chatFormEnabledLiveData = MutableLiveData<Boolean>()
    val isPaginationEnabled = MutableLiveData<Boolean>()
    val connectivityFlag = MutableLiveData<Boolean>()
    val toggleEventLiveData = MutableLiveData<Boolean>()
    val mqttDisconnectedLiveData = MutableLiveData<Boolean>()
    val countEventLiveData = MutableLiveData<Int>()
    val customReplyBoxLiveData = MutableLiveData<CustomReplyBoxData?>()
    val customReplyBoxData: MutableLiveData<CustomReplyBoxData?> get() = customReplyBoxLiveData
    val selectedActionsLiveData = MutableLiveData<List<*>>()
    val selectedIndexLiveData = MutableLiveData<Int>()
    val ziaChildVisibilityLiveData = MutableLiveData<Pair<String, ZiaChildVisibility>>()
    val requestActionLiveData = MutableLiveData<RequestAction>()
    val videoMessageLiveData = MutableLiveData<Pair<String, MediaMetaData>>()

    // Messages
    val messageListLiveData = MutableLiveData<Pair<Int, List<UniversalRvData>>>()
    val messagesLiveData: MutableLiveData<Pair<Int, List<UniversalRvData>>> get() = messageListLiveData
    val updateBubblesLiveData = MutableLiveData<Pair<Boolean, MutableList<UniversalRvData>>>()
    val chatResponseLiveData = MutableLiveData<ChatCoreBaseResponse<GetMessageResponse>>()
    /**
     * These getters hand back the repository's own LiveData objects, so results the repository
     * posts reach observers of the view model directly.
     */
    val sendMessageResultLiveData get() = repo.sendMessageLiveData
    val messageSendResponseLiveData get() = repo.multiMessageLiveData
    val ziaSubmitResultLiveData get() = repo.ziaSubmitLiveData
    val csatResponseLiveData get() = repo.csatLiveData
    val uploadCompleteLiveData get() = repo.completeUploadLiveData
    val sendMessageWithAttachmentLiveData get() = repo.apiCallLiveData
    val downloadResultLiveData get() = downloadVM.resultLiveData

    // Media picked for the ticket input
    val localMediaListLiveData = MutableLiveData<ArrayList<BaseLocalMediaData>>()
    /**
     * All six names in this group return localMediaListLiveData, so they share one list of picked
     * media.
     */
    val localMediaLiveData: MutableLiveData<ArrayList<BaseLocalMediaData>> get() = localMediaListLiveData
    val mediaListLiveData: MutableLiveData<ArrayList<BaseLocalMediaData>> get() = localMediaListLiveData
    val baseLocalMediaLiveData: MutableLiveData<ArrayList<BaseLocalMediaData>> get() = localMediaListLiveData
    val mediaPreviewsLiveData: MutableLiveData<ArrayList<BaseLocalMediaData>> get() = localMediaListLiveData
    val selectedMediaList: MutableLiveData<ArrayList<BaseLocalMediaData>> get() = localMediaListLiveData

    /** Read receipts waiting for the next flush, keyed by status ("read") then message id. */
    private val pendingEvents = HashMap<String, MutableList<String>>()

    /**
     * Holds the running flush timer. markMessageAsRead starts a new timer only when this one is
     * missing or finished, so a run of receipts is sent together.
     */
    private var flushTimerJob: Job? = null

    /**
     * A single reconnect helper, shared by session updates, retry and the reconnect exception
     * handler.
     */
    val mqttManager = MqttManager()

    /** The banner the server turns on when sending is disabled (ErrorStateBanner action). */
    val disableSendMessageBanner = MessageBanner(SEND_DISABLED_BANNER_KEY)

    /** The banner over failed messages; its retry resends them all (key 50). */
    val failedMessageBanner = MessageBanner(FAILED_MESSAGE_BANNER_KEY)

    /** One error-state banner from server banner data; its priority, when given, is its key. */
    inner class MessageBanner(private val defaultKey: Int) {
        // Remembers the key under which this banner was last added, so the next update can remove
        // exactly that banner.
        private var shownKey: Int? = null

        // The banner is removed before every update. A hidden state, or missing data, therefore
        // leaves no banner behind, and a new banner never stacks on an old one.
        fun update(isVisible: Boolean, banner: DisableSendMessageBannerData?) {
            shownKey?.let { errorStateBannerManager.removeBanner(it) }
            shownKey = null
            if (!isVisible || banner == null) return
            // Example: with priority null on the send-disabled banner, the key is 200. With
            // priority 7 it is 7, and the banner is added and later removed under 7.
            val key = banner.priority ?: defaultKey
            shownKey = key
            errorStateBannerManager.addBanner(ErrorStateBannerData(key, banner.title, banner.leftIcon, banner.rightButton, banner.bgColor))
            // With a ttl, a coroutine waits that long and then hides the banner. It does so only
            // if the key shown at that moment is still the key this call added.
            banner.ttl?.let { ttl ->
                launch {
                    delay(ttl)
                    if (shownKey == key) update(false, null)
                }
            }
        }
    }

    /** The collapsible snippet lists kept by the repository (viewData), keyed by snippet id. */
    val dataHolder: ChatSDKMainActivityRepo get() = repo

    /** Shows the retry banner of a request action (key 400) while it fails, hides it when retried. */
    val requestProgressHandler = RequestProgressHandler()

    /**
     * Each request keys its own retry banner. Starting the request removes the banner and a
     * failure adds it back, so at most one banner per key is shown.
     */
    inner class RequestProgressHandler {
        fun onRequestStarted(key: Int) {
            errorStateBannerManager.removeBanner(key)
        }

        // The banner is built by ErrorBannerHelper and then copied under the caller's key. Without
        // an application context the retry text falls back to an empty string.
        fun onRequestFailed(showRetry: Boolean, key: Int) {
            errorStateBannerManager.addBanner(
                ErrorBannerHelper.buildErrorStateBanner(
                    true, showRetry, TextData(""),
                    TextData(ChatSdk.applicationContext?.resources?.getString(com.zomato.chatsdk.R.string.chat_sdk_retry_toast) ?: "")
                ).copy(key = key)
            )
        }
    }

    /** Subscribes the chat's topics again, after reconnectDelay ms. */
    inner class MqttManager {
        /**
         * The delay runs first. After it, a reconnect that is not forced is skipped when the
         * client already reports that it is connected.
         */
        fun reconnect(isForced: Boolean, reconnectDelay: Int) {
            // If the subscription throws, MqttReconnectExceptionHandler starts another forced
            // reconnect 200 ms later. A subscription that keeps failing is therefore retried until
            // it succeeds or the scope ends.
            launch(MqttReconnectExceptionHandler(CoroutineExceptionHandler, this@ChatSDKMainActivityVM)) {
                delay(reconnectDelay.toLong())
                if (isForced || MqttClientProvider.getClient()?.isConnected() != true) {
                    mqttSubscriptionSource = MqttSubscriptionSource.RECONNECT
                    startMqttReconnectionBlock(this@ChatSDKMainActivityVM)
                }
            }
        }
    }

    /**
     * Stores what the window was opened with and starts the conversation once; a recreated window
     * keeps the flow that already ran.
     */
    fun setupData(
        payload: Serializable?,
        conversationId: String?,
        conversationContext: String?,
        mqttAuthData: MqttAuthData?,
        userMqttConfig: MqttTopicConfig?
    ) {
        // initData doubles as the flag that start-up has begun. Calling startConversation directly
        // still restarts the flow, but setupData never does it twice.
        if (initData != null) return
        initData = ChatSDKMainActivityInitData(
            payloadArgs = payload,
            conversationId = conversationId,
            conversationContext = conversationContext,
            mqttAuthData = mqttAuthData,
            userMqttConfig = userMqttConfig
        )
        // The conversation id is stored globally before the flow starts, because the API calls in
        // the flow read it from ChatCoreResourceUtils.
        ChatCoreResourceUtils.setConversationId(conversationId)
        startConversation(payload)
    }

    /** Runs the start-up flow; a failure in it posts -1 to startupStatusLiveData. */
    fun startConversation(payload: Serializable?) {
        // Cancelling the previous start-up also cancels the async steps it started in its own
        // scope, so two start-up flows never post results at the same time.
        startupJob?.cancel()
        // The chat layout stays hidden until the window calls initialize after the flow.
        showChatLayout.value = false
        // A throw anywhere in the flow is logged by StartupExceptionHandler, which then posts -1
        // to the shared error LiveData.
        startupJob = launch(StartupExceptionHandler(CoroutineExceptionHandler, this)) {
            with(StartUpFlowCoroutine(payload, this@ChatSDKMainActivityVM, System.currentTimeMillis())) {
                execute()
            }
        }
    }

    /** Called by the window once the start-up flow has finished. */
    fun initialize(from: String, owner: LifecycleOwner) {
        // Turns on every window flag that start-up left unset or off, then checks whether polling
        // is needed.
        showChatLayout.value = true
        keepChatLayoutVisible.value = true
        showBottomBanners.value = true
        chatFormEnabledLiveData.value = true
        isPaginationEnabled.value = true
        ZChatSDKLogger.trackJumboLogs("CHAT_WINDOW_INITIALIZED", extra1 = from)
        trackLoadingMessage(from, owner)
    }

    /** Starts polling for messages when MQTT is down and polling is allowed. */
    fun trackLoadingMessage(from: String, viewLifecycleOwner: LifecycleOwner) {
        // Polling is only considered once the layout is shown. A connected client, or a missing
        // one, decides whether to poll: a null client counts as not connected.
        if (showChatLayout.value == true && MqttClientProvider.getClient()?.isConnected() != true) {
            handleConnectionEvent(from, viewLifecycleOwner)
        }
    }

    /**
     * MQTT went down (or never came up): when the config allows it,
     * messages are polled until MQTT is connected again.
     */
    fun handleConnectionEvent(event: String, viewLifecycleOwner: LifecycleOwner) {
        ZChatSDKLogger.trackJumboLogs("MQTT_CONNECTION_EVENT", extra1 = event)
        // Does nothing when the config turns polling off or a poller is already running, so there
        // is never more than one poller at a time.
        if (!ChatSdkConfig.enableGetMessageApiPolling || pollingJob != null) return
        val poller = MessagePoller()
        pollingJob = poller
        // The first poll waits ChatSdkConfig.defaultFixedDelayPollingInitiationTime. The listener
        // clears pollingJob when polling ends or fails.
        poller.explicitStart(viewLifecycleOwner, MessagePollingListener(this), ChatSdkConfig.defaultFixedDelayPollingInitiationTime)
    }

    /** Polls messages after the last one received, until MQTT is connected. */
    inner class MessagePoller : LifecycleAwarePoller<ChatCoreBaseResponse<GetMessageResponse>>() {
        override suspend fun doWork(): ChatCoreBaseResponse<GetMessageResponse>? {
            // Without a conversation id the poll returns null and makes no API call.
            val conversationId = initData?.conversationId ?: return null
            // Asks for the messages after repo.lastMessageId. Each message handled moves that id
            // forward, so the next poll starts where this one ended.
            val response = repo.callGetPollMessages(ChatCoreResourceUtils.getClientId(), conversationId, repo.lastMessageId, false)
            if (response.status == ChatCoreApiStatus.SUCCESS) {
                response.data?.messages?.forEach { handleMessage(it) }
            }
            // A failed response is returned too, so that shouldContinuePolling and
            // nextIntervalDelayInMillis still decide whether and when to poll again.
            return response
        }

        /**
         * Polling keeps going for as long as no connected client is reported. A reconnect ends
         * polling on the next check.
         */
        override fun shouldContinuePolling(data: ChatCoreBaseResponse<GetMessageResponse>): Boolean =
            MqttClientProvider.getClient()?.isConnected() != true

        /**
         * The server can set the gap before the next poll. When it gives none,
         * ChatSdkConfig.defaultPollingTimeInterval is used.
         */
        override fun nextIntervalDelayInMillis(data: ChatCoreBaseResponse<GetMessageResponse>): Long =
            data.data?.nextPollingInterval ?: ChatSdkConfig.defaultPollingTimeInterval
    }

    /** A lost connection reaches the window when the config allows it, which then polls messages. */
    fun onMqttEvent(event: ZMqttEvent) {
        // Only a disconnect event can lead to a post, and only when the host's init interface asks
        // for the window to be updated. All other events are ignored.
        if (event is ZMqttEvent.OnDisconnect && ChatCoreResourceUtils.getChatCoreInitInterface()?.updateChatWindowOnMQTTDisconnect() == true) {
            mqttDisconnectedLiveData.postValue(true)
        }
    }

    /** MQTT came back: polling stops and the banner goes. */
    fun updateMqttState() {
        // The poller is stopped and cleared, so a later disconnect can start a new one.
        pollingJob?.explicitStop()
        pollingJob = null
        resetConnectivityState()
    }

    fun resetConnectivityState() {
        connectivityFlag.value = false
        toggleEventLiveData.postValue(false)
    }

    fun reconnectMqtt() {
        // The pub/sub config is fetched again first, which refreshes the auth and user topic in
        // initData, and the forced reconnect then subscribes with them. If the fetch throws, it is
        // logged and no reconnect happens.
        launch(PubSubConfigExceptionHandler()) {
            getPubSubConfig()
            mqttManager.reconnect(isForced = true, reconnectDelay = 0)
        }
    }

    /** After a (re)subscription, messages missed while the topics were away are fetched. */
    fun syncConversation(isResubscription: Boolean) {
        ZChatSDKLogger.trackJumboLogs("MQTT_SYNC_CONVERSATION", extra1 = isResubscription.toString())
        // A first subscription needs no fetch here, because the start-up flow loads the messages
        // itself.
        if (isResubscription) getMessages()
    }

    fun getMessages() {
        launch(ErrorResponseHandler(CoroutineExceptionHandler, this)) { getAllMessages() }
    }

    /** Loads a page: the latest one, or (older) the page before the oldest loaded message. */
    fun loadChat(older: Boolean, fromMessageId: String?) {
        // The latest page is rebuilt from the messages already in the store, with no network call.
        if (!older) {
            messageListLiveData.value = Pair(0, bubbleHelper.buildChatItems())
            return
        }
        // An explicit fromMessageId always loads a page. Otherwise the stored cursor is used, and
        // nothing loads once the pagination state says there are no more pages.
        val cursor = fromMessageId ?: repo.paginationState.second
        if (repo.paginationState.first.not() && fromMessageId == null) return
        launch(ErrorResponseHandler(CoroutineExceptionHandler, this)) {
            val response = repo.callGetMessages(ChatCoreResourceUtils.getClientId(), cursor, initData?.conversationId, true)
            chatResponseLiveData.postValue(response)
            if (response.status == ChatCoreApiStatus.SUCCESS) {
                // Filing older messages would move lastMessageId back to them. Example: newest is
                // m90 and the page brings m10 to m40, so lastMessageId becomes m40 and is then put
                // back to m90, keeping the poller's "after" cursor on the newest message.
                val newestMessageId = repo.lastMessageId
                response.data?.messages?.forEach { addMessageToStore(it) }
                repo.lastMessageId = newestMessageId
                messageListLiveData.postValue(Pair(0, bubbleHelper.buildChatItems()))
            }
        }
    }

    /** Files a message in the store once; true when it was new. */
    private fun addMessageToStore(messageBody: MessageBody): Boolean {
        // A body without a message id is skipped and reported as not new.
        val messageId = messageBody.messageId ?: return false
        // The id is cached before conversion, so a body that converts to null is also not tried
        // again under that id.
        if (!repo.messageIdCache.add(messageId)) return false
        val item: MessageSectionItem = bubbleHelper.toSectionItem(messageBody) ?: return false
        // The returned section is not used here.
        repo.messageStore.getSectionForItem(item)
        messageBody.internalMessageId?.let { repo.lastMessageId = it }
        return true
    }

    /** A message that arrived over MQTT or in a response: shown at the bottom of the window. */
    fun handleMessage(messageBody: MessageBody) {
        // Unlike addMessageToStore, the conversion happens before the id is cached. A body that
        // converts to null therefore leaves its id free for a later copy.
        val item = bubbleHelper.toSectionItem(messageBody) ?: return
        val messageId = messageBody.messageId ?: return
        if (!repo.messageIdCache.add(messageId)) return
        // lastMessageId only moves when the body carries an internal message id. This is the
        // cursor the poller sends.
        messageBody.internalMessageId?.let { repo.lastMessageId = it }
        // The window gets the rebuilt item list, which includes the new item, through postValue,
        // so this can run off the main thread, as it does in the poller.
        @Suppress("UNCHECKED_CAST")
        val items = bubbleHelper.buildChatItems(item) as ArrayList<UniversalRvData>
        updateBubblesLiveData.postValue(Pair(true, items))
    }

    fun addIncomingMessage(messageBody: MessageBody) = handleMessage(messageBody)

    /** The session from an API response or MQTT: kept in the repository and shown. */
    fun updateSession(session: ChatSessionPubSubChannel) {
        // The repository keeps the latest session. A conversation id in the session replaces the
        // one in initData and the global one, so later calls use the new conversation.
        repo.chatSession = session
        session.conversationId?.let {
            initData?.conversationId = it
            ChatCoreResourceUtils.setConversationId(it)
        }
        session.id?.let { ChatCoreResourceUtils.setCurrentActivitySessionId(it) }
        // A new conversation topic is stored, and it is resubscribed straight away only after
        // start-up has finished. Before that, the start-up flow subscribes later from initData.
        val conversationTopic = session.pubsubInfo.toMqttTopicConfig()
        if (conversationTopic != null && conversationTopic != initData?.conversationMqttConfig) {
            initData?.conversationMqttConfig = conversationTopic
            if (startupReadyLiveData.value == true) {
                mqttSubscriptionSource = MqttSubscriptionSource.SESSION_UPDATE
                mqttManager.reconnect(isForced = true, reconnectDelay = 0)
            }
        }
        // A session without switch-participants data keeps the data of the previous session.
        switchParticipantsData = session.switchParticipantsData ?: switchParticipantsData
        sessionChannelLiveData.postValue(session)
    }

    /**
     * These three and sendChannelSubscription are other names for updateSession, with the same
     * effects.
     */
    fun updateSessionChannel(session: ChatSessionPubSubChannel) = updateSession(session)

    fun updateSessionFromMqttOrApi(session: ChatSessionPubSubChannel) = updateSession(session)

    fun handleSession(session: ChatSessionPubSubChannel) = updateSession(session)

    /** The channel picked in a bottom sheet becomes the session of the window. */
    fun sendChannelSubscription(channel: ChatSessionPubSubChannel) = updateSession(channel)

    /** The last bot message carrying dynamic node content, skipping the given ids. */
    fun getLastDynamicNodeContent(skipIds: List<String>?): Pair<String, DynamicNodeContent?>? =
        repo.messageStore.findLatestInternalMessage(skipIds)

    /**
     * Another name for getLastDynamicNodeContent.
     */
    fun findDynamicNodeContent(skipIds: List<String>?): Pair<String, DynamicNodeContent?>? =
        getLastDynamicNodeContent(skipIds)

    /** Starts a new session (restart link): the issue is fetched again and its actions run. */
    fun restartChatSession() {
        // RELOADING is set at once, on the main thread. The result then replaces it from the
        // coroutine.
        apiResponseLiveData.value = ChatCoreBaseResponse(ChatCoreApiStatus.RELOADING, null, null, null)
        launch(ErrorResponseHandler(CoroutineExceptionHandler, this)) {
            val response = repo.getSessionFromGetOrCreateIssue(ChatCoreResourceUtils.payloadToken.orEmpty(), initData?.conversationContext)
            // A success is posted again with status LOADED and the same data and metadata. A
            // failed response is posted unchanged.
            apiResponseLiveData.postValue(
                if (response.status == ChatCoreApiStatus.SUCCESS) {
                    ChatCoreBaseResponse(ChatCoreApiStatus.LOADED, response.data, null, response.apiCallMetaData)
                } else response
            )
        }
    }

    // Sending

    private fun conversationIdOrEmpty(): String = initData?.conversationId.orEmpty()

    /**
     * Without an application context nothing is sent and newMessagesSent stays as it was.
     */
    private fun sendQueued(queueData: SendMessageQueueData) {
        val context = ChatSdk.applicationContext ?: return
        newMessagesSent = true
        repo.sendUserMessageRequest(context, conversationIdOrEmpty(), queueData)
    }

    /** Files the bubble in the message store, so the list rebuilt while it is sent still holds it, and shows it. */
    private fun showSendingBubble(bubble: BaseBubbleData) {
        // setValue is used, so this must run on the main thread, like every sender that calls it.
        @Suppress("UNCHECKED_CAST")
        updateBubblesLiveData.value = Pair(true, bubbleHelper.buildChatItems(MessageSectionItem(bubble)) as ArrayList<UniversalRvData>)
    }

    fun sendUserMessage(
        replyData: ReplyData?,
        pillId: Int?,
        message: String?,
        internalMessageId: String,
        associatedParentInternalMessageId: String?,
        additionalMessageInfo: HashMap<String, Any>?
    ) {
        // A null message is dropped before any bubble is shown.
        sendTextMessage(replyData, pillId, message ?: return, internalMessageId, associatedParentInternalMessageId, additionalMessageInfo)
    }

    /** A text message: shown as sending, stored as failed until the server has it, then sent. */
    fun sendTextMessage(
        replyData: ReplyData?,
        pillId: Int?,
        text: String,
        internalMessageId: String,
        associatedParentInternalMessageId: String?,
        additionalMessageInfo: HashMap<String, Any>?
    ) {
        showSendingBubble(ChatBubbleHelper.createSendingTextBubble(text, internalMessageId, replyData, sendingMessageClientData))
        sendQueued(
            SendMessageQueueData(
                message = TextMessageQueueData(text, associatedParentInternalMessageId),
                messageId = internalMessageId,
                replyMessage = replyData?.let { ChatBubbleHelper.toReplyMessageData(it) },
                messageType = TEXT_MESSAGE,
                pillId = pillId,
                metadata = additionalMessageInfo,
                sendingMessageClientData = sendingMessageClientData
            )
        )
    }

    /**
     * A plain text with a new unique id, with no reply, pill, parent or extra info.
     */
    fun sendMessage(message: String) = sendUserMessage(null, null, message, ChatMediaUtils.generateUniqueId(), null, null)

    /**
     * A photo, video, document or recording goes out with its bubble shown at once, built as a
     * stored failed message is built and marked as sending; a resent one already has its bubble.
     */
    private fun sendQueuedMedia(queueData: SendMessageQueueData) {
        // The bubble is shown before the video check, so a video being re-encoded appears as
        // sending straight away.
        showMediaBubble(queueData)
        val video = queueData.message as? MediaMessageQueueData
        // A picked video is re-encoded first and goes out once it is ready.
        if (video?.contentType == SupportedContentTypes.VIDEO.value && video.processed != true && video.metadata != null && queueData.messageId != null) {
            // The queue data waits under its message id until the compression listener sends it or
            // drops it. processNextInQueue is called on every add.
            pendingVideos[queueData.messageId] = queueData
            videoQueue.pendingQueue.add(VideoCompressionData(queueData.messageId, video.metadata, queueData.messageId))
            videoQueue.processNextInQueue()
        } else {
            // Locations, documents, audio, processed videos and anything without an id or metadata
            // are sent straight away.
            sendQueued(queueData)
        }
    }

    /** Videos being re-encoded, by message id, with what they are sent as. */
    private val pendingVideos = HashMap<String, SendMessageQueueData>()

    private val videoQueue = VideoCompressionQueue(object : VideoProcessingListener {
        // The metadata is marked processed and announced under its key, even when no pending
        // message matches the id. Only a matching pending message is then sent.
        override fun onMediaReady(messageId: String, key: String, mediaMetaData: MediaMetaData) {
            mediaMetaData.isProcessed = true
            videoMessageLiveData.value = Pair(key, mediaMetaData)
            val queueData = pendingVideos.remove(messageId) ?: return
            val video = queueData.message as MediaMessageQueueData
            // The copy points the message at the re-encoded output and marks it processed, so a
            // resend of this data goes out without another compression.
            sendQueued(queueData.copy(message = video.copy(mediaUri = mediaMetaData.output_image_path, metadata = mediaMetaData, processed = true)))
        }

        override fun onMediaError(messageId: String) {
            pendingVideos.remove(messageId)
            // The failure is posted under the message id on the repository's send LiveData, where
            // send results are reported, and nothing is sent.
            repo.sendMessageLiveData.value = Pair(messageId, ChatCoreBaseResponse.baseInternalErrorResponseTypeConverter("video processing failed"))
        }

        override fun onMediaTransformed(mediaTransformer: MediaTransformer?) = Unit
    })

    private fun showMediaBubble(queueData: SendMessageQueueData) {
        val messageId = queueData.messageId
        // A message already in the store, such as one being resent, keeps its bubble, and no list
        // is posted.
        if (messageId != null && !repo.messageStore.containsMessage(messageId)) {
            // The bubble is built from the same failed-message entity that is stored when a send
            // fails. When the repository cannot build one, no bubble is shown.
            val entity = repo.toFailedMessageEntity(
                queueData, ChatCoreResourceUtils.getClientId(), conversationIdOrEmpty(), ChatCoreResourceUtils.getUserId(),
                ChatCoreResourceUtils.getChatCoreInitInterface()?.userPhotoURL, queueData.sendingMessageClientData?.ownerName
            ) ?: return
            val items = bubbleHelper.addFailedMessageItems(listOf(entity)).second
            // Only the bubble with this message id is switched to SENDING. The other failed
            // bubbles in the rebuilt list keep their state.
            items.filterIsInstance<BaseBubbleData>().find { it.messageId == messageId }?.apply {
                deliveryStatus = DeliveryStatus.SENDING
                deliveryStatusColor = ChatColors.getDeliveryStatusColor(DeliveryStatus.SENDING)
            }
            // One bubble added: the window follows it down.
            messageListLiveData.value = Pair(1, items)
        }
    }

    /** The failed text messages go again in one batch, together with the new one. */
    fun sendFailedMessages(failedMessages: List<BaseBubbleData>, toSendMessageData: SendMessageData?) {
        // The new message, if there is one, is shown as sending before the batch goes out, and it
        // joins the batch as its extra message.
        val toSend = toSendMessageData?.let {
            ChatBubbleHelper.createSendingTextBubble(it.message, it.messageId, it.replyMessage, sendingMessageClientData).also { bubble ->
                showSendingBubble(bubble)
            }
        }
        // Only text bubbles are retried in the batch. Other failed bubbles in the list are left
        // out.
        val texts = failedMessages.filterIsInstance<TextBubbleData>().toMutableList()
        repo.sendMultiMessage(texts, conversationIdOrEmpty(), toSend)
    }

    fun resendFailed(failedMessages: List<BaseBubbleData>, toSendMessageData: SendMessageData?) =
        sendFailedMessages(failedMessages, toSendMessageData)

    fun addFailedMessages(failedMessages: List<BaseBubbleData>, toSendMessageData: SendMessageData?) {
        // Nothing is sent when there are no failed messages or when the message config does not
        // allow retrying several at once.
        if (failedMessages.isNotEmpty() && ChatSdkConfig.messageConfig?.isMultiMessageRetryAllowed == true) {
            sendFailedMessages(failedMessages, toSendMessageData)
        }
    }

    fun updateFailedMessagesState(isPresent: Boolean, banner: DisableSendMessageBannerData?) {
        setFailedMessagePresent(isPresent)
        // The banner data from the caller wins. Without it, the failed-message banner from the
        // window config is used, and with neither no banner is shown.
        failedMessageBanner.update(isPresent, banner ?: ChatSdkConfig.chatWindowConfig?.failedMessageBannerData)
    }

    fun setFailedMessagePresent(present: Boolean) {
        isFailedMessagePresent = present
    }

    fun setRetryInProgress(inProgress: Boolean) {
        retryInProgress = inProgress
        if (inProgress) {
            // The connectivity banner (key 100) is removed and MQTT is reconnected when a retry
            // starts. Ending a retry only clears the flag.
            errorStateBannerManager.removeBanner(CONNECTIVITY_BANNER_KEY)
            reconnectMqtt()
        }
    }

    fun setLoading(loading: Boolean) {
        // The flags are inverted: while loading, keepChatLayoutVisible is false.
        keepChatLayoutVisible.value = !loading
    }

    fun setSendDisabled(disabled: Boolean) {
        // The flags are inverted: disabling sending sets chatFormEnabledLiveData to false.
        chatFormEnabledLiveData.value = !disabled
    }

    /** A picked location, sent with the text and reply that were in the input. */
    fun sendLocation(data: SendLocationData, initialInputText: String, replyData: ReplyData?, quickReplyPillId: Int?) {
        val messageId = ChatMediaUtils.generateUniqueId()
        // Shown as a sending bubble first, as a photo is: the window gets no other bubble for it while MQTT is up.
        sendQueuedMedia(
            SendMessageQueueData(
                message = LocationMessageQueueData(data.locationImage, data.latitude, data.longitude, initialInputText),
                messageId = messageId,
                replyMessage = replyData?.let { ChatBubbleHelper.toReplyMessageData(it) },
                messageType = LOCATION_MESSAGE,
                pillId = quickReplyPillId,
                sendingMessageClientData = sendingMessageClientData
            )
        )
    }

    /** One photo or video per message; the caption goes with the last one. */
    fun sendMediaMessage(
        localMediaItemsList: List<BaseLocalMediaData>,
        message: String,
        replyData: ReplyData?,
        associatedBottomSheetId: String?,
        pillId: Int?
    ) {
        // All the picking, splitting and sending happens in sendMultipleImageMessageRequestLoop,
        // which runs in viewModelScope. The associatedBottomSheetId is not passed on.
        launch { sendMultipleImageMessageRequestLoop(this@ChatSDKMainActivityVM, localMediaItemsList, message, replyData, initData?.conversationId, pillId) }
    }

    fun sendMediaMessage(
        mediaMetaData: MediaMetaData,
        message: String?,
        mediaKey: String,
        replyData: ReplyData?,
        conversationId: String?,
        threadId: Int?,
        mediaType: LocalMediaType,
        shouldGroup: Boolean
    ) {
        // threadId ends up as the pill id, set on a copy because the factory does not take one.
        sendQueuedMedia(
            MessageQueueFactory.buildMediaMessageQueueData(
                mediaMetaData, message, mediaKey, null, replyData?.let { ChatBubbleHelper.toReplyMessageData(it) },
                conversationId, 1, mediaType, false, sendingMessageClientData
            ).copy(pillId = threadId)
        )
    }

    /** A failed photo or video sent again under its own id. */
    fun sendImage(
        mediaMetaData: MediaMetaData,
        caption: String?,
        messageId: String,
        replyData: ReplyData?,
        associatedParentInternalMessageId: String?,
        pillId: Int?,
        mediaType: LocalMediaType,
        isProcessed: Boolean
    ) {
        // The caller's messageId is passed to the factory, so the resend keeps the old bubble:
        // showMediaBubble finds the id in the store.
        sendQueuedMedia(
            MessageQueueFactory.buildMediaMessageQueueData(
                mediaMetaData, caption, messageId, associatedParentInternalMessageId,
                replyData?.let { ChatBubbleHelper.toReplyMessageData(it) }, initData?.conversationId, 1, mediaType,
                isProcessed, sendingMessageClientData
            ).copy(pillId = pillId)
        )
    }

    /** Failed attachments sent again under their message id, as one email message. */
    fun sendAttachments(
        mediaMetaDataList: ArrayList<MediaMetaData>,
        caption: String,
        messageId: String,
        replyData: ReplyData?,
        associatedParentInternalMessageId: String?,
        pillId: Int?
    ) {
        // Resolves to the MediaMetaData overload of sendMediaMessages, with messageId as its
        // mediaKey.
        sendMediaMessages(mediaMetaDataList, caption, messageId, replyData, initData?.conversationId, pillId)
    }

    /** The media picked for the ticket input, or none, sent as one email message with the text. */
    fun sendMediaMessages(
        mediaData: List<BaseLocalMediaData>?,
        message: String?,
        replyData: ReplyData?,
        associatedParentInternalMessageId: String?,
        pillId: Int?
    ) {
        // The media list may be null or empty; sendMultipleEmailMessageRequestBlock then sends the
        // text alone.
        sendMultipleEmailMessageRequestBlock(this, mediaData, message, replyData, initData?.conversationId, pillId)
    }

    fun sendMediaMessages(
        mediaMetaDataList: List<MediaMetaData?>,
        caption: String?,
        mediaKey: String,
        replyData: ReplyData?,
        conversationId: String?,
        threadId: Int?
    ) {
        // The list is copied into a new ArrayList, and a null caption becomes an empty one.
        sendQueuedMedia(
            MessageQueueFactory.buildEmailMessageQueueData(
                ArrayList(mediaMetaDataList), caption.orEmpty(), mediaKey, null,
                replyData?.let { ChatBubbleHelper.toReplyMessageData(it) }, 1, sendingMessageClientData, null
            ).copy(pillId = threadId)
        )
    }

    fun sendPdfMessage(
        pdfSelectData: PDFSelectData,
        message: CharSequence,
        associatedBottomSheetId: String?,
        replyData: ReplyData?,
        pillId: Int?
    ) {
        // A PDF picked without metadata gets metadata holding only its uri. The media type is set
        // to PDF in both cases before the file is sent as a one-item email message under a new id.
        val metaData = pdfSelectData.metaData ?: MediaMetaData(image_path = pdfSelectData.mediaUri)
        metaData.mediaType = LocalMediaType.PDF
        sendMediaMessages(listOf(metaData), message.toString(), ChatMediaUtils.generateUniqueId(), replyData, initData?.conversationId, pillId)
    }

    /**
     * Another name for sendPdfMessage; a String is passed as the CharSequence message.
     */
    fun sendDocument(pdfSelectData: PDFSelectData, message: String, associatedBottomSheetId: String?, replyData: ReplyData?, pillId: Int?) =
        sendPdfMessage(pdfSelectData, message, associatedBottomSheetId, replyData, pillId)

    /**
     * Another name for sendAudio.
     */
    fun sendVoiceMessage(
        data: AudioInputBottomSheetChatSDKFragment.AudioBottomSheetFragmentSubmitData,
        initialInputText: String,
        replyData: ReplyData?,
        quickReplyPillId: Int?
    ) = sendAudio(data, initialInputText, replyData, quickReplyPillId)

    /** A recorded audio message, sent as an attachment with the text that was in the input. */
    fun sendAudio(
        data: AudioInputBottomSheetChatSDKFragment.AudioBottomSheetFragmentSubmitData,
        initialInputText: String?,
        replyData: ReplyData?,
        quickReplyPillId: Int?
    ) {
        // The recording's file path stands in for missing metadata. The message id is a separate
        // new id from the upload key.
        val metaData = data.mediaMetaData ?: MediaMetaData(image_path = data.localFile)
        metaData.mediaType = LocalMediaType.AUDIO
        // The key the recording is uploaded under, as each picked file has its own.
        metaData.mediaKey = metaData.mediaKey ?: ChatMediaUtils.generateUniqueId()
        sendMediaMessages(listOf(metaData), initialInputText, ChatMediaUtils.generateUniqueId(), replyData, initData?.conversationId, quickReplyPillId)
    }

    /** The answer to a bot question: the chosen option, submitted to the bot endpoint. */
    fun sendInteractiveResponse(
        responseModel: ZiaInteractiveChildData?,
        messageModel: ZiaBaseChatBubbleDataInterface,
        internalId: String,
        repliedTo: String,
        ttl: Long?,
        bypassIsProcessingFlag: Boolean,
        text: String?,
        botAnswerBluePrint: BotAnswerBluePrint?
    ) {
        // The typed text wins over the chosen option's value id. With neither, nothing is hidden
        // or sent.
        val answer = text ?: responseModel?.valueId ?: return
        // The options of the answered question are hidden, both in the LiveData and in the bubble
        // helper, before the answer is sent. They do not reappear if the send fails.
        ziaChildVisibilityLiveData.value = Pair(repliedTo, ZiaChildVisibility.GONE)
        bubbleHelper.hideInteractiveOptions(repliedTo)
        // Option answers are always sent as primary messages and carry no reply data.
        sendZiaMessage(null, null, internalId, repliedTo, ttl, true, botAnswerBluePrint, answer)
    }

    /** A typed answer to the last bot question. */
    fun sendZiaTypeOneTextMessage(
        repliedTo: String?,
        replyData: ReplyData?,
        messageId: String,
        inputText: String,
        ttl: Long,
        isPrimaryMessage: Boolean,
        botAnswerBluePrint: BotAnswerBluePrint?,
        sendLoader: Boolean?
    ) {
        // The question is found in this order: the caller's id, then the last bot message with
        // dynamic node content, then the last bot bubble in any section. Example: with repliedTo
        // null and no node content, the newest bot bubble's internal id is used. With no bot
        // bubble at all, nothing is sent.
        val questionId = repliedTo ?: getLastDynamicNodeContent(null)?.first
            ?: repo.messageStore.sections.flatMap { it.messageList }.mapNotNull { (it.chatCollectionData as? ZiaBaseChatBubbleDataInterface)?.internalMessageId }.lastOrNull()
            ?: return
        sendZiaMessage(null, replyData, messageId, questionId, ttl, isPrimaryMessage, botAnswerBluePrint, inputText)
    }

    /** Items picked in the item selection screen, answered to the bot question. */
    fun sendItemSelectionMessage(
        message: String,
        isPrimaryMessage: Boolean,
        messageId: String,
        parentMessageId: String,
        botAnswerBluePrint: BotAnswerBluePrint?,
        ttl: Long,
        optionList: List<*>
    ) {
        // The picked items travel as the message's options list. Entries that are not
        // OptionsItemSelectionV2 are dropped from it.
        showSendingBubble(ChatBubbleHelper.createSendingTextBubble(message, messageId, null, sendingMessageClientData))
        sendQueued(
            SendMessageQueueData(
                message = ZiaMessageQueueData(message, botAnswerBluePrint, isPrimaryMessage, parentMessageId, ttl, optionList.filterIsInstance<OptionsItemSelectionV2>()),
                messageId = messageId,
                replyMessage = null,
                messageType = ZIA_MESSAGE,
                sendingMessageClientData = sendingMessageClientData
            )
        )
    }

    /** An answer to the bot question associatedParentInternalMessageId, sent (or sent again) under messageId. */
    fun sendZiaMessage(
        repliedTo: String?,
        replyData: ReplyData?,
        messageId: String,
        associatedParentInternalMessageId: String,
        ttl: Long?,
        isPrimaryMessage: Boolean,
        botAnswerBluePrint: BotAnswerBluePrint?,
        text: String?
    ) {
        // A null text is sent, and shown, as an empty message.
        val message = text.orEmpty()
        showSendingBubble(ChatBubbleHelper.createSendingTextBubble(message, messageId, replyData, sendingMessageClientData))
        sendQueued(
            SendMessageQueueData(
                message = ZiaMessageQueueData(message, botAnswerBluePrint, isPrimaryMessage, associatedParentInternalMessageId, ttl, null),
                messageId = messageId,
                replyMessage = replyData?.let { ChatBubbleHelper.toReplyMessageData(it) },
                messageType = ZIA_MESSAGE,
                sendingMessageClientData = sendingMessageClientData
            )
        )
    }

    /** A snippet form answered in the window, sent as a journey response through its API action. */
    fun sendSnippetResponse(
        context: Context?,
        messageId: String,
        associatedParentInternalMessageId: String?,
        snippetData: ChatSnippetResponseData?,
        apiCallActionData: ApiCallActionData?,
        payloadArgs: HashMap<String, String>?
    ) {
        // The given context wins over the application context. With neither, nothing is sent and
        // newMessagesSent stays as it was.
        val appContext = context ?: ChatSdk.applicationContext ?: return
        newMessagesSent = true
        // No sending bubble is shown for a journey response. It is handed to the repository
        // directly.
        repo.sendUserMessageRequest(
            appContext, conversationIdOrEmpty(),
            SendMessageQueueData(
                message = JourneyResponseMessageQueueData(snippetData, associatedParentInternalMessageId, apiCallActionData, payloadArgs),
                messageId = messageId,
                replyMessage = null,
                messageType = JOURNEY_RESPONSE_MESSAGE,
                sendingMessageClientData = sendingMessageClientData
            )
        )
    }

    /** The form of a bot message submitted: a new journey response to that message. */
    fun submitFormResponse(
        context: Context?,
        messageId: String?,
        internalMessageId: String?,
        formData: ChatSnippetResponseData?,
        apiCallActionData: ApiCallActionData?,
        payloadArgs: Map<String, String>
    ) {
        // Each submission gets a new message id and names the bot message's internal id as its
        // parent. The payload map is copied into a HashMap for the queue data.
        sendSnippetResponse(context, ChatMediaUtils.generateUniqueId(), internalMessageId, formData, apiCallActionData, HashMap(payloadArgs))
    }

    /** Runs a request action and posts its progress and result with the action. */
    fun sendRequestAction(content: RequestActionContent, origin: ActionOrigin) {
        // The loading state is posted synchronously with the action, so the window can show
        // progress for its origin before the call starts.
        val action = RequestAction(content, ChatCoreBaseResponse.loading(), origin)
        requestActionLiveData.value = action
        // The call runs on IO. A throw goes to ActionErrorHandler together with the same action,
        // so the error can be matched to it.
        launch(Dispatchers.IO + ActionErrorHandler(CoroutineExceptionHandler, this, action)) {
            @Suppress("UNCHECKED_CAST")
            val response = dynamicRequestHelper.callDynamicRequest(content) as ChatCoreBaseResponse<com.zomato.chatsdk.chatcorekit.network.response.DynamicRequestResponse>
            requestActionLiveData.postValue(RequestAction.withResponse(action, response))
        }
    }

    fun handleRequestAction(content: RequestActionContent, origin: ActionOrigin) = sendRequestAction(content, origin)

    /** Downloads a file of a message into the chat cache; the result comes on downloadResultLiveData. */
    fun handleRequest(url: String, key: String?, internalMessageId: String?, isCacheable: Boolean) {
        // The two true flags and isCacheable are passed to the download helper unchanged.
        downloadVM.handleRequest(url, key, internalMessageId, true, true, isCacheable)
    }

    // Read receipts

    /** Queues a read receipt; the queue is flushed after ChatSdkConfig.maxEventBufferResetTime. */
    fun markMessageAsRead(internalMessageId: String?) {
        // A null id queues nothing and starts no timer.
        val id = internalMessageId ?: return
        val status = MessageStatus.ReadMessageStatus(id)
        // Both this method and flushEvents lock pendingEvents, because flushEvents can run from
        // the timer coroutine.
        synchronized(pendingEvents) {
            pendingEvents.getOrPut(status.key) { mutableListOf() }.add(status.internalMessageId)
        }
        // Example: three reads within the buffer time start one timer, and one flush sends
        // {"read": [a, b, c]} for the conversation. The same id read twice is sent twice.
        if (flushTimerJob?.isActive != true) {
            flushTimerJob = launch {
                with(ResetFlushTimerCoroutine(this@ChatSDKMainActivityVM)) { execute() }
            }
        }
    }

    /** Sends the queued receipts of this conversation in one call. */
    fun flushEvents() {
        // Without a conversation id nothing is sent, and the queue is left for a later flush.
        val conversationId = initData?.conversationId ?: return
        // The queue is copied and cleared under the lock, so receipts queued during the send go to
        // the next flush and are never sent twice.
        val events: Map<String, List<String>> = synchronized(pendingEvents) {
            HashMap<String, List<String>>(pendingEvents).also { pendingEvents.clear() }
        }
        if (events.isEmpty()) return
        // A new IO scope is used instead of viewModelScope, because viewModelScope is cancelled
        // when the view model is cleared and onCleared also flushes.
        CoroutineScope(Dispatchers.IO).launch {
            repo.sendEventsToServer(hashMapOf(conversationId to events))
        }
    }

    /** The window stopped: receipts go out and, when it is closing, the user's data is dropped. */
    fun clearChatData(clearUserData: Boolean) {
        flushEvents()
        // Polling is stopped and the global conversation id is cleared only when the window is
        // closing for good. Otherwise only the receipts are flushed.
        if (clearUserData) {
            pollingJob?.explicitStop()
            pollingJob = null
            ChatCoreResourceUtils.setConversationId(null)
        }
    }

    fun toggleAppForegrounded(foregrounded: Boolean) {
        isAppForegrounded = foregrounded
    }

    override fun onCleared() {
        // Receipts go out first, and then the poller and the repository are let go.
        flushEvents()
        pollingJob?.explicitStop()
        repo.detach()
        super.onCleared()
    }

    // Start-up steps

    /** Step 0: the payload token for the payload the window was opened with. */
    suspend fun fetchPayloadToken(map: HashMap<String, String>): Pair<Boolean, Int> =
        getPayloadTokenForExternalClient(map)

    /**
     * A null map is sent as an empty one.
     */
    suspend fun getPayloadTokenForExternalClient(map: HashMap<String, String>?): Pair<Boolean, Int> {
        val response = repo.getPayloadTokenForExternalClient(map ?: HashMap())
        // The code is -1 when the response carries no metadata.
        val code = response.apiCallMetaData?.code ?: -1
        if (response.status == ChatCoreApiStatus.SUCCESS) {
            val data = response.data as? PayloadTokenData
            // The user auth data keeps the access token that is already saved and adds the client
            // and user ids from the response. The payload token and tenant id that later calls
            // read are stored next to it.
            ChatCoreResourceUtils.saveChatSdkUserTokenData(
                ChatSdkUserAuthData(ChatCoreResourceUtils.accessToken, data?.clientId, data?.userId)
            )
            ChatCoreResourceUtils.payloadToken = data?.payloadData?.token
            ChatCoreResourceUtils.setTenantId(data?.tenantId)
            return Pair(true, code)
        }
        // A failure reports the error's code first and falls back to the metadata code. Example:
        // no error code and metadata 403 gives (false, 403).
        return Pair(false, response.error?.code ?: code)
    }

    /** A conversation opened from a room needs no issue; every other chat does. */
    fun shouldReportFailure(): Boolean = conversation == null

    /** Step 1: the session (issue) of this chat. */
    suspend fun getConversationConfig(): ChatCoreBaseResponse<StartSessionResponse> {
        val response = repo.getSessionFromGetOrCreateIssue(ChatCoreResourceUtils.payloadToken.orEmpty(), initData?.conversationContext)
        if (response.status == ChatCoreApiStatus.SUCCESS) {
            // A session in a successful response is applied at once, so the conversation id and
            // topic are in initData before the flow subscribes.
            response.data?.session?.let { updateSession(it) }
        }
        return response
    }

    /** Step 1: the broker and the user's topic. */
    suspend fun getPubSubConfig(): ChatCoreBaseResponse<*> {
        val response = repo.callGetPubSubConfig()
        if (response.status == ChatCoreApiStatus.SUCCESS) {
            (response.data as? PubSubConfigResponse).parseMqttConfig()?.let { (authData, userTopic) ->
                initData?.mqttAuthData = authData
                initData?.userMqttConfig = userTopic
            }
        }
        return response
    }

    /** Step 1: the app config, which sets ChatSdkConfig. */
    suspend fun getAppConfig(): ChatCoreBaseResponse<*> {
        val response = repo.callGetAppConfig()
        if (response.status == ChatCoreApiStatus.SUCCESS) {
            val configs = (response.data as? AppConfigResponse)?.appConfigs
            // The config is applied before it is posted. Checks later in start-up, such as the
            // deferred-config flag, read the updated ChatSdkConfig.
            ChatSdkConfig.updateFrom(configs)
            appConfigsLiveData.postValue(configs)
        }
        return response
    }

    /** Step 2: the latest page of messages, filed in the store and shown. */
    suspend fun getAllMessages(): ChatCoreBaseResponse<GetMessageResponse> {
        // A null cursor asks for the latest page of the conversation in initData.
        val response = repo.callGetMessages(ChatCoreResourceUtils.getClientId(), null, initData?.conversationId, true)
        chatResponseLiveData.postValue(response)
        if (response.status == ChatCoreApiStatus.SUCCESS) {
            response.data?.messages?.forEach { addMessageToStore(it) }
            messageListLiveData.postValue(Pair(0, bubbleHelper.buildChatItems()))
        }
        return response
    }

    /** Step 3: messages that failed on this device earlier are shown again as failed. */
    suspend fun addLocallyFailedMessages(): Int? {
        // Returns null, with no post and no flag change, when there is no conversation id or no
        // failed-message store. Start-up then logs the count as "failed".
        val conversationId = initData?.conversationId ?: return null
        val dao = repo.failedMessageDao ?: return null
        val failed = dao.getMessages(ChatCoreResourceUtils.getUserId(), conversationId, ChatCoreResourceUtils.getClientId())
        // Example: two stored failures post the rebuilt list and set the flag, and the method
        // returns 2. Zero failures post nothing and clear the flag.
        val (count, items) = bubbleHelper.addFailedMessageItems(failed)
        if (count > 0) messageListLiveData.postValue(Pair(0, items))
        setFailedMessagePresent(count > 0)
        return count
    }

    /** The deferred app config, read after start-up without holding it up. */
    fun callDeferredApiIfNeeded() {
        // The result only fills ChatConfigHolder.config. A throw goes to FeedbackExceptionHandler,
        // and start-up never waits for it.
        viewModelScope.launch(Dispatchers.IO + FeedbackExceptionHandler(CoroutineExceptionHandler.Key)) {
            val configWithWrapper = repository.callGetFeedbackPageConfig()
            ChatConfigHolder.config = configWithWrapper.data?.config
        }
    }

    /**
     * Runs the chat window start-up steps in order, logging the timing of each step
     * and posting the error code when a step fails.
     */
    internal class StartUpFlowCoroutine(private val payload: Serializable?, private val viewModel: ChatSDKMainActivityVM, private val startTime: Long) {

        /**
         * An extension on the start-up job's scope, so every plain async below is a child of
         * startupJob and is cancelled with it.
         */
        suspend fun CoroutineScope.execute() {
            val payloadArgs = payload as? HashMap<*, *>
            ChatCoreApiServiceEndPoints.prefix
            ChatCoreResourceUtils.setPayloadArgs(payloadArgs)
            System.currentTimeMillis()
            // Each token call runs on IO and is awaited before the next step.
            // combineStepZeroResults turns the list into one success flag and code.
            val stepZeroApiJobs = listOf(
                async(Dispatchers.IO) { externalClientAccessTokenJob() }.await(),
            )

            val (isStepZeroSuccess, code) = combineStepZeroResults(stepZeroApiJobs)
            ZChatSDKLogger.trackJumboLogs("EXTERNAL_CLIENT_ACCESS_TOKEN_STATUS", extra1 = if (isStepZeroSuccess) "SUCCESS" else "FAILURE")
            if (isStepZeroSuccess.not()) {
                viewModel.errorLiveData.postValue(code)
                return
            }

            // Runs only after the access token has been saved, because the payload-token call
            // needs it. The payload map is turned into string pairs, and an empty map is used when
            // that yields null.
            val payloadTokenJobs = listOf(
                async(Dispatchers.IO) { externalClientPayloadTokenJob(viewModel, convertToStringHashMap(payloadArgs) ?: HashMap()) }.await(),
            )

            val (isPayloadTokenSuccess, payloadTokenCode) = combineStepZeroResults(payloadTokenJobs)
            ZChatSDKLogger.trackJumboLogs("EXTERNAL_CLIENT_PAYLOAD_TOKEN_STATUS", extra1 = if (isPayloadTokenSuccess) "SUCCESS" else "FAILURE")
            if (isPayloadTokenSuccess.not()) {
                viewModel.errorLiveData.postValue(payloadTokenCode)
                return
            }

            val stepZeroEndTime = System.currentTimeMillis()
            ZChatSDKLogger.trackJumboLogs("STEP_0_DONE",
                hashMapOf(
                    "current_time" to stepZeroEndTime.toString(),
                    "time_taken" to (stepZeroEndTime - startTime).toString(),
                    "total_time_since_start" to (stepZeroEndTime - startTime).toString()
                ))

            // The three calls run in parallel, and all of them finish before any result is
            // checked.
            val stepOneApiJobs = awaitAll(
                async(Dispatchers.IO) { ChatSDKMainActivityVM.getConversationConfigJob(viewModel) },
                async(Dispatchers.IO) { ChatSDKMainActivityVM.getPubSubConfigJob(viewModel) },
                async(Dispatchers.IO) { ChatSDKMainActivityVM.getAppConfigJob(viewModel) },
            )

            val convConfigRes = stepOneApiJobs.getSafely(0)

            val mqttPubSubRes = stepOneApiJobs.getSafely(1)

            val appConfigRes = stepOneApiJobs.getSafely(2)

            // The first failure in this order wins: session (only when shouldReportFailure),
            // pub/sub, app config. Example: pub/sub failing with 401 and app config with 500 posts
            // 401. A failure without an error code posts -1.
            val step1Result = when {
                viewModel.shouldReportFailure() && convConfigRes?.status != ChatCoreApiStatus.SUCCESS -> {
                    Pair(false, convConfigRes?.error?.code ?: -1)
                }

                mqttPubSubRes?.status != ChatCoreApiStatus.SUCCESS -> {
                    Pair(false, mqttPubSubRes?.error?.code ?: -1)
                }

                appConfigRes?.status != ChatCoreApiStatus.SUCCESS -> {
                    Pair(false, appConfigRes?.error?.code ?: -1)
                }

                else -> Pair(true, -1)
            }

            val stepOneEventLabel = if (step1Result.first) "STEP_1_DONE" else "STEP_1_FAILED"
            val stepOneEndTime = System.currentTimeMillis()
            ZChatSDKLogger.trackJumboLogs(stepOneEventLabel,
                hashMapOf(
                    "current_time" to stepOneEndTime.toString(),
                    "time_taken" to (stepOneEndTime - stepZeroEndTime).toString(),
                    "total_time_since_start" to (stepOneEndTime - startTime).toString()
                ))
            if (stepOneEventLabel == "STEP_1_FAILED") {
                viewModel.errorLiveData.postValue(step1Result.second)
                return
            }


            val config = (convConfigRes?.data as? StartSessionResponse)
            // A blocker popup ends start-up after logging. No messages are loaded, no topics are
            // subscribed and startupReadyLiveData is not posted.
            if (config?.session?.shouldShowBlockerPopup == true) {
                ZChatSDKLogger.trackJumboLogs("CHAT_WINDOW_LOADED",
                    hashMapOf(
                        "var1" to getFullTimeString(System.currentTimeMillis() - startTime),
                        "var2" to viewModel.sessionLabel.toString(),
                        "shouldShowBlockerPopup" to "true",
                    ))
                return
            }

            // The deferred app config call runs in the view model's own scope
            if (ChatSdkConfig.chatWindowConfig?.shouldCallDeferredAppConfig == false) {
                ChatConfigHolder.config = null
            } else {
                viewModel.async(Dispatchers.IO) { ChatSDKMainActivityVM.callDeferredApiIfNeeded(viewModel) }
            }

            // The messages load on IO while this coroutine subscribes to the topics. The source is
            // set before subscribing, so anything reading it during this subscription sees
            // MESSAGES_CALL.
            val messageJob = async(Dispatchers.IO) { ChatSDKMainActivityVM.getMessagesJob(viewModel) }
            viewModel.mqttSubscriptionSource = ChatSDKMainActivityVM.MqttSubscriptionSource.MESSAGES_CALL
            val initData = viewModel.initData
            // Uses the auth and topics that step 1 wrote into initData.
            subscribeMqttTopics(viewModel.chatFragment, initData?.mqttAuthData, initData?.collectMqttConfigs())

            // A failure without an error code is posted as code -1.
            val messageResponse = messageJob.await()
            val messageJobEventLabel =
                if (messageResponse.status != ChatCoreApiStatus.SUCCESS)
                    "STEP_2_FAILED"
                else
                    "STEP_2_DONE"
            val messageJobEndTime = System.currentTimeMillis()
            ZChatSDKLogger.trackJumboLogs(messageJobEventLabel,
                hashMapOf(
                    "current_time" to messageJobEndTime.toString(),
                    "time_taken" to (messageJobEndTime - stepOneEndTime).toString(),
                    "total_time_since_start" to (messageJobEndTime - startTime).toString()
                ))

            // A failed messages step stops start-up after the topics have already been subscribed.
            if (messageJobEventLabel == "STEP_2_FAILED") {
                viewModel.errorLiveData.postValue(messageResponse.error?.code ?: -1)
                return
            }

            // Failed messages are added only after the latest page, so their bubbles join a list
            // that already holds the fetched messages.
            val s3FailedMessagesJobs = awaitAll(
                async(Dispatchers.IO) { ChatSDKMainActivityVM.addLocallyFailedMessagesJob(viewModel) },
            )

            val s3EndTime = System.currentTimeMillis()
            ZChatSDKLogger.trackJumboLogs("STEP_3_DONE",
                hashMapOf(
                    "current_time" to s3EndTime.toString(),
                    "time_taken" to (s3EndTime - messageJobEndTime).toString(),
                    "total_time_since_start" to (s3EndTime - startTime).toString(),
                    "number_of_failed_messages" to (s3FailedMessagesJobs.getSafely(0)?.toString() ?: "failed")
                ))
            // From here on, a session with a new topic resubscribes at once (see updateSession).
            viewModel.startupReadyLiveData.postValue(true)
            ZChatSDKLogger.trackJumboLogs("CHAT_WINDOW_LOADED",
                extra1 = getFullTimeString(System.currentTimeMillis() - startTime),
                extra2 = viewModel.sessionLabel.toString())
        }
    }

    /**
     * Waits for the configured buffer reset time and then flushes the view model's events
     * if the scope is still active.
     */
    internal class ResetFlushTimerCoroutine(private val viewModel: ChatSDKMainActivityVM) {

        suspend fun CoroutineScope.execute() {
            // The wait comes from the config at the moment the timer starts. A change made later
            // applies to the next timer.
            val destinationResetTime = ChatSdkConfig.maxEventBufferResetTime
            delay(destinationResetTime)
            // The flush only happens while the timer coroutine is still active, so a cancelled
            // scope sends nothing.
            if (isActive) {
                viewModel.flushEvents()
            }
        }
    }

    /**
     * Both outcomes clear pollingJob, so the next connection event can start a new poller.
     */
    internal class MessagePollingListener(
        private val viewModel: ChatSDKMainActivityVM
    ) : LifecycleAwarePoller.PollerListener<ChatCoreBaseResponse<GetMessageResponse>> {

        override fun onFailed(e: Exception) {
            ZChatSDKLogger.trackJumboLogs(
                "GET_MESSAGE_POLLING_FAILED", extra1 = e.toString()
            )
            // A failed poll is logged with its exception text, and the poller is released.
            viewModel.pollingJob = null
        }

        /**
         * Polling ends normally once shouldContinuePolling sees a connected client, which is why
         * the logged reason is a connected MQTT.
         */
        override fun onFinalResult(result: ChatCoreBaseResponse<GetMessageResponse>?) {
            val response = result
            ZChatSDKLogger.trackJumboLogs(
                "GET_MESSAGE_POLLING_STOPPED", hashMapOf("stopPollingReason" to "mqttConnected")
            )
            viewModel.pollingJob = null
        }
    }

    /**
     * Used by getMessages, loadChat and restartChatSession. A throw becomes an internal error
     * response on errorResponseLiveData and is logged under the get-messages endpoint.
     */
    class ErrorResponseHandler(
        key: CoroutineExceptionHandler.Key,
        private val viewModel: ChatSDKMainActivityVM
    ) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {

        override fun handleException(context: CoroutineContext, e: Throwable) {
            val errorResponse = ChatCoreBaseResponse.baseInternalErrorResponseTypeConverter<Any>(e.toString())
            viewModel.errorResponseLiveData.postValue(errorResponse)
            trackTopLevelCoroutineException(e, ChatCoreApiServiceEndPoints.GET_USER_MESSAGE)
        }
    }

    /**
     * Each failed reconnect starts a forced reconnect 200 ms later and logs the throw under the
     * reconnection flow.
     */
    class MqttReconnectExceptionHandler(
        key: CoroutineExceptionHandler.Key,
        private val viewModel: ChatSDKMainActivityVM
    ) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {

        override fun handleException(context: CoroutineContext, e: Throwable) {
            viewModel.mqttManager.reconnect(isForced = true, reconnectDelay = 200)
            trackTopLevelCoroutineException(
                throwable = e,
                logKey = "mqtt_reconnection_flow"
            )
        }
    }

    class PubSubConfigExceptionHandler(
        key: CoroutineExceptionHandler.Key
    ) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {

        /**
         * Lets callers pass no key; the CoroutineExceptionHandler companion is its own key.
         */
        constructor() : this(CoroutineExceptionHandler)

        override fun handleException(context: CoroutineContext, e: Throwable) {
            trackTopLevelCoroutineException(
                throwable = e,
                endPoint = ChatCoreApiServiceEndPoints.GET_PUB_SUB_CONFIG,
                logKey = "mqtt_reconnection_flow"
            )
        }
    }

    /**
     * Posts -1 on the shared error LiveData after logging, which is the same post a failed step
     * without an error code makes.
     */
    class StartupExceptionHandler(
        key: CoroutineExceptionHandler.Key,
        private val viewModel: ChatSDKMainActivityVM
    ) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {

        override fun handleException(context: CoroutineContext, e: Throwable) {
            trackTopLevelCoroutineException(
                throwable = e,
                logKey = "startup_flow"
            )
            viewModel.startupStatusLiveData.postValue(-1)
        }
    }

    /**
     * key groups receipts in pendingEvents. Every read receipt is filed under "read".
     */
    sealed class MessageStatus(val key: String) {
        class ReadMessageStatus(val internalMessageId: String) : MessageStatus("read")
    }

    /**
     * Wraps addLocallyFailedMessages so the start-up flow can call it as a job.
     */
    internal class AddLocallyFailedMessagesJob(private val viewModel: ChatSDKMainActivityVM) {
        suspend fun execute() = viewModel.addLocallyFailedMessages()
    }

    companion object {
        /**
         * The three message type strings and "location" go into the queue data's messageType,
         * which picks how the repository sends the message.
         */
        const val TEXT_MESSAGE = "text_message"
        const val ZIA_MESSAGE = "zia_message"
        const val JOURNEY_RESPONSE_MESSAGE = "journey_response_message"
        /**
         * Banner keys: 50 for failed messages, 100 for connectivity and 200 for send-disabled.
         * MessageBanner uses them when the server gives no priority.
         */
        const val SEND_DISABLED_BANNER_KEY = 200
        const val LOCATION_MESSAGE = "location"
        const val CONNECTIVITY_BANNER_KEY = 100
        const val FAILED_MESSAGE_BANNER_KEY = 50

        /**
         * These job wrappers let the start-up flow call each step on a view model passed to it.
         * Each one returns that step's response unchanged.
         */
        suspend fun getAppConfigJob(vm: ChatSDKMainActivityVM)
                = vm.getAppConfig()

        suspend fun getConversationConfigJob(vm: ChatSDKMainActivityVM)= vm.getConversationConfig()

        /**
         * Must be called from a coroutine; it adds no error handling around getAllMessages.
         */
        suspend fun getMessagesJob(vm: ChatSDKMainActivityVM)= vm.getAllMessages()

        suspend fun getPubSubConfigJob(vm: ChatSDKMainActivityVM)= vm.getPubSubConfig()

        suspend fun addLocallyFailedMessagesJob(vm: ChatSDKMainActivityVM) = AddLocallyFailedMessagesJob(vm).execute()

        fun callDeferredApiIfNeeded(vm: ChatSDKMainActivityVM) = vm.callDeferredApiIfNeeded()

        /**
         * Passes a null map, so the access token is fetched without payload arguments.
         */
        suspend fun externalClientAccessTokenJob() =
            com.zomato.chatsdk.utils.helpers.ChatSdkHelper.getAccessTokenForExternalClient(null)

        suspend fun externalClientPayloadTokenJob(vm: ChatSDKMainActivityVM, map : HashMap<String, String>)
            = vm.fetchPayloadToken(map = map)

        suspend fun fetchAccessTokenJob()= com.zomato.chatsdk.utils.helpers.ChatSdkHelper.fetchAndSaveAccessTokenFromClientIfNotExists()

        /**
         * Subscribes with whatever auth and topics initData holds at call time, including values
         * refreshed by reconnectMqtt or updateSession.
         */
        internal fun startMqttReconnectionBlock(viewModel: ChatSDKMainActivityVM) {
            subscribeMqttTopics(
                viewModel.chatFragment,
                viewModel.initData?.mqttAuthData,
                viewModel.initData?.collectMqttConfigs()
            )
        }
    }
}
