/*
 * Drives a new-ticket screen. Startup first fetches an access token and a payload token in
 * parallel. Only if that step succeeds does it fetch the ticket form and app config in parallel,
 * then post windowLoaded or an errorCode. Loaded forms are handed to the repository's
 * dynamicFormMediaUploadHelper, which later supplies both the pending attachments and the form
 * responses. submitTicket validates input and either raises the ticket at once or sets
 * raiseRequested and waits for uploads. The upload observer wired in init re-checks pending
 * attachments on each state change and raises the ticket once none remain.
 */
package com.zomato.chatsdk.viewmodels

import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.zomato.chatsdk.chatcorekit.init.ChatSdkFetchPayloadTokenData
import com.zomato.chatsdk.chatcorekit.network.response.AppConfigResponse
import com.zomato.chatsdk.chatcorekit.network.response.ChatCoreApiStatus
import com.zomato.chatsdk.chatcorekit.network.response.ChatCoreBaseResponse
import com.zomato.chatsdk.chatcorekit.network.response.MediaFileUploadData
import com.zomato.chatsdk.chatcorekit.network.response.NewTicketFormApiData
import com.zomato.chatsdk.chatcorekit.network.response.RaiseTicketResponse
import com.zomato.chatsdk.chatcorekit.tracking.ZChatSDKLogger
import com.zomato.chatsdk.chatcorekit.utils.ChatCoreResourceUtils
import com.zomato.chatsdk.chatsdk.ChatSdkConfig
import com.zomato.chatsdk.chatsdk.FormResponseMapper
import com.zomato.chatsdk.chatsdk.RaiseTicketExceptionHandler
import com.zomato.chatsdk.chatuikit.helpers.getFullTimeString
import com.zomato.chatsdk.repositories.NewTicketActivityRepo
import com.zomato.chatsdk.utils.helpers.combineStepZeroResults
import com.zomato.chatsdk.utils.helpers.fetchPayloadTokenForExternalClient
import com.zomato.chatsdk.utils.helpers.getAccessTokenForExternalClient
import com.zomato.chatsdk.utils.helpers.trackTopLevelCoroutineException
import com.zomato.chatsdk.viewmodels.helpers.MediaUploadProgressData
import com.zomato.lifecycle.observeForeverNullable
import com.zomato.lifecycle.removeObserverNullable
import java.io.Serializable
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch

class NewTicketActivityVM(
    repo: NewTicketActivityRepo
) : ViewModel() {
    /**
     * Incremented once per startInitialStartup call and sent with the window-loaded log, so a
     * retry shows as a count above 1.
     */
    var loadCount = 0

    companion object {
        /**
         * Error code posted when the startup coroutine throws instead of returning a result.
         */
        const val defaultCode = 0
    }

    val dynamicFormHelper = ChatDynamicFormHelperImpl(repo)
    val repository = repo
    var payloadToken: String? = null
    var isActive = false
    /**
     * Set by submitTicket when a raise must wait for attachments. It is cleared just before a
     * raise is launched, so one request raises the ticket at most once.
     */
    var raiseRequested = false
    /**
     * Last non-null payload passed to startInitialStartup, kept so a later call with null
     * arguments reuses it.
     */
    var payloadData: Serializable? = null
    var payloadBundle: Bundle? = null
    val errorCode = MutableLiveData<Int>()
    val windowLoaded = MutableLiveData<Boolean>()
    /**
     * Receives 1 whenever the form or app config call reports LOGOUT_USER_ERROR.
     */
    val logoutEvent = MutableLiveData<Int>()
    val raiseTicketResult = MutableLiveData<ChatCoreBaseResponse<*>>()
    val mediaUploadProgress = MutableLiveData<MediaUploadProgressData>()
    val ticketFormData = MutableLiveData<NewTicketFormApiData>()

    init {
        repository.attachScope(viewModelScope)
        dynamicFormHelper.interaction = object : ChatDynamicFormHelperImpl.Interaction {
            override val scope: CoroutineScope get() = viewModelScope

            override fun onUploadStateChanged() {
                // Upload changes arriving while isActive is false update neither progress nor
                // raise state. A deferred raise waits for the next change seen while active.
                if (!isActive) return
                val pending = FormResponseMapper.collectPendingAttachments(
                    repository.dynamicFormMediaUploadHelper.getTicketForms()
                )
                mediaUploadProgress.value = buildUploadProgress(pending)
                // A deferred submit proceeds only once no attachment is pending. Loading is posted
                // before the IO call so the UI shows progress first.
                if (pending.first.isEmpty() && raiseRequested) {
                    raiseRequested = false
                    raiseTicketResult.postValue(ChatCoreBaseResponse.loading<RaiseTicketResponse>())
                    viewModelScope.launch(
                        Dispatchers.IO + RaiseTicketExceptionHandler(CoroutineExceptionHandler)
                    ) {
                        val list = FormResponseMapper.collectFormResponses(
                            repository.dynamicFormMediaUploadHelper.getTicketForms()
                        )
                        val result = repository.callRaiseTicket(list)
                        raiseTicketResult.postValue(result)
                    }
                }
            }
        }
        // The observer is registered without a lifecycle owner, so onCleared removes this same
        // observer.
        repository.dynamicFormMediaUploadHelper.getUploadLiveData().observeForeverNullable(
            dynamicFormHelper.uploadResultObserver
        )
    }

    private suspend fun fetchNewTicketForm(): Pair<Boolean, Int> {
        val response = repository.callGetNewTicketForm()
        when (response?.status) {
            ChatCoreApiStatus.SUCCESS -> {
                val forms = response.data?.form?.forms
                // Forms go to the upload helper before the UI sees the data, since collecting
                // pending attachments and form responses both read them from there.
                repository.dynamicFormMediaUploadHelper.setTicketForms(forms)
                ticketFormData.postValue(response.data)
            }

            ChatCoreApiStatus.LOGOUT_USER_ERROR -> logoutEvent.postValue(1)
            else -> {}
        }
        // First is the success flag, second is the API error code, or -1 when the response or its
        // error is missing.
        return Pair(
            response?.status == ChatCoreApiStatus.SUCCESS,
            response?.error?.code ?: -1
        )
    }

    fun submitTicket() {
        // Invalid input returns here without setting raiseRequested.
        if (!dynamicFormHelper.validateAllInputs()) return
        raiseRequested = true
        val pending = FormResponseMapper.collectPendingAttachments(
            repository.dynamicFormMediaUploadHelper.getTicketForms()
        )
        // While attachments are pending, the raise is deferred. Progress is shown non-interactive,
        // failed uploads are requeued, and onUploadStateChanged completes the raise later.
        if (pending.first.isNotEmpty()) {
            mediaUploadProgress.value = buildUploadProgress(pending).apply { isInteractive = false }
            dynamicFormHelper.requeueFailedUploads()
            return
        }
        if (raiseRequested) {
            raiseRequested = false
            raiseTicketResult.postValue(ChatCoreBaseResponse.loading<RaiseTicketResponse>())
            viewModelScope.launch(
                Dispatchers.IO + RaiseTicketExceptionHandler(CoroutineExceptionHandler)
            ) {
                val list = FormResponseMapper.collectFormResponses(
                    repository.dynamicFormMediaUploadHelper.getTicketForms()
                )
                val result = repository.callRaiseTicket(list)
                raiseTicketResult.postValue(result)
            }
        }
    }

    override fun onCleared() {
        // Removes the observer added in init before detaching the repository.
        repository.dynamicFormMediaUploadHelper.getUploadLiveData().removeObserverNullable(
            dynamicFormHelper.uploadResultObserver
        )
        repository.detach()
        super.onCleared()
    }

    private suspend fun fetchPayloadToken(
        payloadData: Serializable?,
        payloadBundle: Bundle?
    ): Pair<Boolean, Int> {
        var httpCode = -1
        // An already fetched token is kept as it is
        if (payloadToken == null && payloadData != null) {
            val payloadTokenData: ChatSdkFetchPayloadTokenData? =
                fetchPayloadTokenForExternalClient(repository.chatCoreApiService, payloadData)
            payloadToken = payloadTokenData?.payloadToken
            httpCode = payloadTokenData?.httpCode ?: -1
        }
        // Even when no fetch happens, the held token, possibly null, is pushed to
        // ChatCoreResourceUtils.
        ChatCoreResourceUtils.setPayloadToken(payloadToken)
        // Success means a non-empty token. With a token already held, success is true and the code
        // stays -1.
        return Pair(!payloadToken.isNullOrEmpty(), httpCode)
    }

    private suspend fun fetchAppConfig(): Pair<Boolean, Int> {
        val response = repository.callGetAppConfig()
        when (response?.status) {
            ChatCoreApiStatus.SUCCESS -> {
                // A payload that is not an AppConfigResponse yields null appConfigs, which are
                // still passed to ChatSdkConfig.updateFrom.
                val appConfigs = (response.data as? AppConfigResponse)?.appConfigs
                ChatSdkConfig.updateFrom(appConfigs)
            }

            ChatCoreApiStatus.LOGOUT_USER_ERROR -> logoutEvent.postValue(1)
            else -> {}
        }
        return Pair(
            response?.status == ChatCoreApiStatus.SUCCESS,
            response?.error?.code ?: -1
        )
    }

    fun buildUploadProgress(
        pending: Pair<List<MediaFileUploadData>, Int>
    ): MediaUploadProgressData {
        // pending.first lists attachments not yet uploaded and pending.second is the total. For
        // example, 3 total with 1 pending gives successfulCount 2. The progress is interactive
        // only when the queue is idle, no mediaTransformer is set and at least one attachment is
        // pending, so 0 pending of 3 is never interactive.
        return MediaUploadProgressData(
            successfulCount = pending.second - pending.first.size,
            totalCount = pending.second,
            isInteractive = !dynamicFormHelper.isQueueRunning
                && dynamicFormHelper.mediaTransformer == null
                && ((pending.second - pending.first.size) < pending.second)
        )
    }

    fun startInitialStartup(
        payloadData: Serializable?,
        payloadBundle: Bundle?,
    ){
        // Null arguments keep the previously stored payloads.
        if(payloadData != null)
            this.payloadData = payloadData
        if(payloadBundle != null)
            this.payloadBundle = payloadBundle
        val currentTime = System.currentTimeMillis()
        ZChatSDKLogger.trackJumboLogs(
            ename = "LOADER_VISIBLE",
            metadata = hashMapOf(
                Pair("current_time", currentTime.toString())
            )
        )
        loadCount += 1
        // Step 1 runs only after step 0 succeeds. Within a step, both calls run concurrently on
        // IO. If any call throws, awaitAll fails, StartupExceptionHandler tracks it, and the
        // default errorCode is posted.
        viewModelScope.launch(CoroutineExceptionHandler { context, exception ->
            StartupExceptionHandler(CoroutineExceptionHandler).handleException(context, exception)
            // Startup failures caused by an exception always report defaultCode rather than an
            // HTTP or API code.
            errorCode.postValue(defaultCode)
        }) {
            // Step 0 Calls
            val stepZeroTasks = awaitAll(
                    async(Dispatchers.IO) { getAccessTokenForExternalClient(null) },
                    async(Dispatchers.IO) { fetchPayloadToken(
                        this@NewTicketActivityVM.payloadData,
                        this@NewTicketActivityVM.payloadBundle
                    ) },
            )
            // The combined first value decides whether step 1 runs, and the second is the error
            // code posted on failure.
            val stepZeroResult = combineStepZeroResults(stepZeroTasks)

            // In step 0, time_taken and total_time_since_start are both measured from the call
            // start, so they are equal.
            val eventTypeStepZero = if(stepZeroResult.first) "STEP_0_DONE" else "STEP_0_FAILED"
            val step0Timestamp = System.currentTimeMillis()
            ZChatSDKLogger.trackJumboLogs(
                ename = eventTypeStepZero,
                metadata = hashMapOf(
                    Pair("current_time", step0Timestamp.toString()),
                    Pair("time_taken", (step0Timestamp - currentTime).toString()),
                    Pair("total_time_since_start", (step0Timestamp - currentTime).toString())
                )
            )
            if (eventTypeStepZero == "STEP_0_FAILED") {
                errorCode.postValue(stepZeroResult.second)
                return@launch
            }

            val stepOneTasks = awaitAll(
                async(Dispatchers.IO) { fetchNewTicketForm() },
                async(Dispatchers.IO) { fetchAppConfig() }
            )
            // Step 1 results are combined with the same helper as step 0. A failure in either call
            // stops before windowLoaded.
            val stepOneResult = combineStepZeroResults(stepOneTasks)
            val eventTypeStepOne = if(stepOneResult.first) "STEP_1_DONE" else "STEP_1_FAILED"
            val step1Timestamp = System.currentTimeMillis()
            // Here time_taken covers only step 1, measured from the step 0 timestamp, while
            // total_time_since_start runs from the call start.
            ZChatSDKLogger.trackJumboLogs(
                ename = eventTypeStepOne,
                metadata = hashMapOf(
                    Pair("current_time", step1Timestamp.toString()),
                    Pair("time_taken", (step1Timestamp - step0Timestamp).toString()),
                    Pair("total_time_since_start", (step1Timestamp - currentTime).toString())
                )
            )
            if (eventTypeStepOne == "STEP_1_FAILED") {
                errorCode.postValue(stepOneResult.second)
                return@launch
            }

            // windowLoaded is posted only when both steps succeed. The log carries the formatted
            // total duration and loadCount.
            windowLoaded.postValue(true)
            ZChatSDKLogger.trackJumboLogs(
                "NEW_TICKET_WINDOW_LOADED",
                null,
                getFullTimeString(System.currentTimeMillis() - currentTime),
                loadCount.toString()
            )
        }
    }

    /**
     * Tags any uncaught startup exception with the startup flow name. The launch handler above
     * calls it and then posts defaultCode.
     */
    class StartupExceptionHandler(key: CoroutineExceptionHandler.Key) :
        AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            exception.trackTopLevelCoroutineException(flowName = "new_ticket_initial_startup_flow")
        }
    }
    class RepositoryViewModelFactory(private val repository: NewTicketActivityRepo) : ViewModelProvider.NewInstanceFactory() {
        /**
         * Ignores modelClass and always returns a NewTicketActivityVM built on the given
         * repository.
         */
        override fun <T : ViewModel> create(modelClass: Class<T>): T =
            NewTicketActivityVM(repository) as T
    }
}
