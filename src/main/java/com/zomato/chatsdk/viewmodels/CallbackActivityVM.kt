/*
 * Holds the state of the callback screen. getCallBackDetails starts the startup flow, and the
 * suspend step methods below each report a success flag with an error code. The get-or-create,
 * retry and cancel responses pass through applySessionResponse, and pushed sessions pass through
 * applyMqttCallbackSession. Both reach applySession, which updates the ids and the conversation
 * topic and posts callbackSessionData. MqttManager and toggleAppForegrounded resubscribe topics,
 * while connectedJob and disconnectedJob record which connectivity handler runs. Results reach the
 * activity only through LiveData posted from coroutines.
 */
package com.zomato.chatsdk.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.zomato.chatsdk.activities.CallbackActivity
import com.zomato.chatsdk.chatcorekit.mqtt.MqttClientProvider
import com.zomato.chatsdk.chatcorekit.network.request.SupportedActionTypes
import com.zomato.chatsdk.chatcorekit.network.response.CallbackSession
import com.zomato.chatsdk.chatcorekit.network.response.ChatCoreApiStatus
import com.zomato.chatsdk.chatcorekit.network.response.ChatCoreBaseResponse
import com.zomato.chatsdk.chatcorekit.network.response.StartCallbackSessionResponse
import com.zomato.chatsdk.chatcorekit.utils.ChatCoreResourceUtils
import com.zomato.chatsdk.chatsdk.ChatSdkUtils
import com.zomato.chatsdk.chatsdk.ErrorStateBannerManager
import com.zomato.chatsdk.repositories.CallbackRepo
import com.zomato.chatsdk.repositories.data.CallbackActivityInitData
import com.zomato.chatsdk.utils.helpers.fetchPayloadTokenForExternalClient
import com.zomato.chatsdk.utils.helpers.parseMqttConfig
import com.zomato.chatsdk.utils.helpers.toMqttTopicConfig
import java.io.Serializable
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Drives the callback screen: the token and config steps, the callback session and its live
 * updates, and the retry and cancel requests. Every server session, fetched or pushed, goes
 * through applySession.
 */
class CallbackActivityVM(
    private val repository: CallbackRepo,
    var activity: CallbackActivity,
) : ViewModel() {

    /** RETRY comes from the footer button, RESOLVED from the resolved popup. */
    enum class RestartCallbackType { RETRY, RESOLVED }

    /**
     * Keeps the payload args, MQTT auth, topic configs and conversation id between retries, since
     * getCallBackDetails and the steps fill it piece by piece.
     */
    val initData = CallbackActivityInitData()
    var conversationId: String? = null
    var payloadToken: String? = null
    /**
     * Grows on every getCallBackDetails call, the first included, so it is 1 after the first
     * launch.
     */
    var retryCount = 0
    var inAppSessionData: CallbackSession? = null

    /**
     * Starting either job cancels the other: expeditedCallbackNetworkCall cancels disconnectedJob,
     * and toggleAppForegrounded cancels connectedJob.
     */
    var connectedJob: Job? = null
    var disconnectedJob: Job? = null

    /** True once the startup steps are done and the screen may show its sections. */
    val readyLiveData = MutableLiveData<Boolean>()
    /**
     * The same values as readyLiveData, exposed read-only.
     */
    val isHeaderEnabled: LiveData<Boolean> = readyLiveData

    /** The error code of a failed startup step. */
    val initialStartupResult = MutableLiveData<Int>()
    /**
     * The same values as initialStartupResult, exposed read-only.
     */
    val mqttApiStatus: LiveData<Int> = initialStartupResult

    /** True shows the connectivity banner, false hides it. */
    val bannerLiveData = MutableLiveData<Boolean>()
    val isAppConnectedToInternet: LiveData<Boolean> = bannerLiveData

    val callBackStatus = MutableLiveData<Int>()
    val callbackSessionData = MutableLiveData<CallbackSession>()
    val apiStatus = MutableLiveData<ChatCoreBaseResponse<*>>()
    val restartApiStatus = MutableLiveData<Pair<ChatCoreBaseResponse<*>?, RestartCallbackType>>()
    val restartResult = MutableLiveData<ChatCoreBaseResponse<*>>()
    val errorStateBannerHelper = ErrorStateBannerManager()

    val mqttManager = MqttManager()

    /**
     * The repository runs its coroutines in viewModelScope; onCleared detaches it again.
     */
    init {
        repository.attachScope(viewModelScope)
    }

    /** Subscribes the callback's topics again, after reconnectDelay ms. */
    inner class MqttManager {
        fun reconnect(isForced: Boolean, reconnectDelay: Int) {
            // A forced call subscribes whatever the client state; an unforced one only when there
            // is no client or it is disconnected.
            viewModelScope.launch(MqttReconnectionExceptionHandler(this@CallbackActivityVM)) {
                delay(reconnectDelay.toLong())
                if (isForced || MqttClientProvider.getClient()?.isConnected() != true) {
                    subscribeCallbackMqttTopics(this@CallbackActivityVM)
                }
            }
        }
    }

    /**
     * A null argument keeps the value of the earlier call, so a retry can pass nulls.
     */
    fun getCallBackDetails(payload: Serializable?, conversationId: String?) {
        // Only non-null arguments overwrite, so retrying with nulls reuses the first payload and
        // id.
        payload?.let { initData.payloadArgs = it }
        conversationId?.let { this.conversationId = it }
        retryCount++
        val startTime = System.currentTimeMillis()
        // Any exception escaping the flow is handled first and then reported to the screen as
        // startup result -1.
        viewModelScope.launch(CoroutineExceptionHandler { context, exception ->
            InitialStartupExceptionHandler().handleException(context, exception)
            initialStartupResult.postValue(-1)
        }) {
            initialStartupFlow(startTime, this@CallbackActivityVM)
        }
    }

    suspend fun fetchPayloadTokenApiJob(): Pair<Boolean, Int> {
        // Stays -1 when a token is already held, so a cached token yields (true, -1) with no
        // network call.
        var httpCode = -1
        if (payloadToken == null) {
            val tokenData = fetchPayloadTokenForExternalClient(repository.apiService, initData.payloadArgs)
            payloadToken = tokenData.payloadToken
            httpCode = tokenData.httpCode
        }
        // Runs on the cached path too, so the shared token is set on every call.
        ChatCoreResourceUtils.setPayloadToken(payloadToken)
        // A null or empty token counts as failure.
        return Pair(!payloadToken.isNullOrEmpty(), httpCode)
    }

    suspend fun getPubSubConfig(): Pair<Boolean, Int> {
        val response = repository.callGetPubSubConfig()
        if (response.status == ChatCoreApiStatus.SUCCESS) {
            // An unparseable config leaves the earlier auth and topic in place.
            response.data.parseMqttConfig()?.let {
                initData.mqttAuthData = it.first
                initData.userMqttConfig = it.second
            }
        }
        return toStepResult(response)
    }

    suspend fun getCallbackConversation(conversationId: String?): Pair<Boolean, Int> {
        val response = repository.callGetOrCreateCallbackSession(conversationId, SupportedActionTypes.create)
        applySessionResponse(response)
        return toStepResult(response)
    }

    private fun toStepResult(response: ChatCoreBaseResponse<*>): Pair<Boolean, Int> {
        // A logout error posts 1 on callBackStatus as well as failing the step.
        if (response.status == ChatCoreApiStatus.LOGOUT_USER_ERROR) callBackStatus.postValue(1)
        // The error code when there is one, else -1.
        return Pair(response.status == ChatCoreApiStatus.SUCCESS, response.error?.code ?: -1)
    }

    /**
     * Non-success responses and data other than StartCallbackSessionResponse change nothing.
     */
    private fun applySessionResponse(response: ChatCoreBaseResponse<*>) {
        if (response.status == ChatCoreApiStatus.SUCCESS) {
            (response.data as? StartCallbackSessionResponse)?.session?.let { applySession(it) }
        }
    }

    private fun applySession(session: CallbackSession) {
        inAppSessionData = session
        // A null sessionId keeps the earlier conversationId; initData takes the session's
        // conversationId instead.
        session.sessionId?.let { conversationId = it }
        initData.conversationId = session.conversationId
        val conversationTopic = session.conversationUserPubsubInfo.toMqttTopicConfig()
        // For example, a pushed session with the same topic as stored gives false, so no
        // resubscribe; a null topic also gives false and keeps the stored one.
        val topicChanged = conversationTopic != null && conversationTopic != initData.conversationMqttConfig
        conversationTopic?.let { initData.conversationMqttConfig = it }
        // Set even when sessionId is null.
        ChatCoreResourceUtils.setConversationId(session.sessionId)
        callbackSessionData.postValue(session)
        // A new conversation topic is subscribed at once, once the screen is up.
        if (topicChanged && readyLiveData.value == true) mqttManager.reconnect(true, 0)
    }

    fun applyMqttCallbackSession(session: CallbackSession) = applySession(session)

    /** Fetches the session again; a failure shows the retry banner (key 200). */
    fun retryAndGetCallBackDetails() {
        // Banner key 200 is shown when the fetch fails and hidden when it succeeds.
        viewModelScope.launch(InitialStartupExceptionHandler()) {
            val result = getCallbackConversation(conversationId)
            errorStateBannerHelper.showBanner(!result.first, 200)
        }
    }

    /**
     * Called once the topics are subscribed: the connection is back, so the banner goes and the
     * session is fetched, in case an update was missed while unsubscribed.
     */
    fun expeditedCallbackNetworkCall(topics: Array<String>) {
        // The disconnected handler is cancelled before the connected one starts, so only one runs.
        disconnectedJob?.cancel()
        connectedJob = viewModelScope.launch { onMessagingConnected(this@CallbackActivityVM) }
        // Before startup finishes the startup flow already fetches the session, so no extra call
        // is made.
        if (readyLiveData.value == true) retryAndGetCallBackDetails()
    }

    /**
     * Back in the foreground, a lost connection starts the disconnected timer and a reconnect.
     */
    fun toggleAppForegrounded(isAppInBackground: Boolean) {
        // Ignored while in the background or before the screen is ready.
        if (isAppInBackground || readyLiveData.value != true) return
        // Either a dead MQTT client or no network counts as disconnected.
        if (MqttClientProvider.getClient()?.isConnected() != true || !ChatSdkUtils.isNetworkConnected()) {
            connectedJob?.cancel()
            disconnectedJob = viewModelScope.launch { onMessagingDisconnected(this@CallbackActivityVM) }
            reconnectMqtt()
        }
    }

    /**
     * Unforced: a client that reconnected by itself is left alone.
     */
    fun reconnectMqtt() = mqttManager.reconnect(false, 0)

    fun retryCallbackRestart(type: RestartCallbackType) {
        // Loading is posted at once, tagged with the type, so the observer knows which control
        // started the request.
        restartApiStatus.postValue(Pair(ChatCoreBaseResponse.loading<Any>(), type))
        viewModelScope.launch(RetryCallbackExceptionHandler()) {
            val response = repository.requestCallAgain()
            applySessionResponse(response)
            restartApiStatus.postValue(Pair(response, type))
        }
    }

    fun cancelCallback() {
        // Loading is posted before the cancel request starts.
        apiStatus.postValue(ChatCoreBaseResponse.loading<Any>())
        viewModelScope.launch(CancelCallbackExceptionHandler()) {
            val response = repository.callCancelCallbackRequest()
            applySessionResponse(response)
            apiStatus.postValue(response)
        }
    }

    /** The positive action of the cancel popup. */
    fun onConfirm() = cancelCallback()

    /**
     * Detaches the repository from viewModelScope before the scope is cancelled.
     */
    override fun onCleared() {
        repository.detach()
        super.onCleared()
    }

    /**
     * Ignores modelClass and always builds a CallbackActivityVM.
     */
    class CallbackViewModelFactory(
        private val repository: CallbackRepo,
        private val activity: CallbackActivity,
    ) : ViewModelProvider.NewInstanceFactory() {
        /**
         * The cast is unchecked because T is erased; a request for another type fails at the
         * caller.
         */
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T =
            CallbackActivityVM(repository, activity) as T
    }
}
