/*
 * Runs the startup sequence for a chat listing screen and reports the outcome through LiveData.
 * The sequence first checks an external-client access token, then fetches a payload token, and
 * then either fires an API-call action or loads the listing through the repository. Callers set
 * payloadArgs and actionItem before calling initiateStartupFlow, because the coroutine reads them
 * as it runs. Failures post a code to errorLiveData and stop the flow early. Each stage logs how
 * long it took from the start.
 */
package com.zomato.chatsdk.viewmodels

import android.app.Activity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.zomato.chatsdk.chatcorekit.init.ChatSdkUserAuthData
import com.zomato.chatsdk.chatcorekit.network.helpers.ChatAPICallOnTapHelper
import com.zomato.chatsdk.chatcorekit.network.response.ChatCoreApiStatus
import com.zomato.chatsdk.chatcorekit.network.response.ChatCoreBaseResponse
import com.zomato.chatsdk.chatcorekit.network.response.GoToActionData
import com.zomato.chatsdk.chatcorekit.network.response.PayloadTokenData
import com.zomato.chatsdk.chatcorekit.tracking.ZChatSDKLogger
import com.zomato.chatsdk.chatcorekit.utils.ChatCoreResourceUtils
import com.zomato.chatsdk.chatsdk.ApiCallTracker
import com.zomato.chatsdk.chatuikit.helpers.getFullTimeString
import com.zomato.chatsdk.init.ChatSdk
import com.zomato.chatsdk.repositories.ChatGenericListingRepo
import com.zomato.chatsdk.utils.helpers.combineStepZeroResults
import com.zomato.chatsdk.utils.helpers.getAccessTokenForExternalClient
import com.zomato.chatsdk.utils.helpers.trackTopLevelCoroutineException
import com.zomato.ui.atomiclib.data.action.ActionItemData
import com.zomato.ui.atomiclib.data.action.ApiCallActionData
import java.lang.ref.WeakReference
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

/**
 * Holds per-screen startup state. The repository passed in also supplies both exposed repository
 * LiveData streams and the activity used for action calls.
 */
class ChatGenericListingVM(repo: ChatGenericListingRepo) : ViewModel() {
    val repository: ChatGenericListingRepo = repo

    var actionItem: ActionItemData? = null
    var pageSource: String? = null
    var listingId: String? = null
    var goToAction: GoToActionData? = null

    val listingLiveData = repository.responseDataLiveData
    val responseLiveData = repository.listingLiveData
    /**
     * Receives the failing step's code, or -1 when no code is known or an uncaught exception ends
     * the flow.
     */
    val errorLiveData = MutableLiveData<Int>()
    val successLiveData = MutableLiveData<Boolean>()
    /**
     * Set only to 1, when the payload-token call returns LOGOUT_USER_ERROR.
     */
    val loaderLiveData = MutableLiveData<Int>()

    var loadCount: Int = 0

    /**
     * Filled by a successful payload-token call and copied into ChatCoreResourceUtils.payloadToken
     * so other SDK code can read it.
     */
    var payloadToken: String? = null
    var isStarted: Boolean = false
    
    /**
     * Sent as the query map for the payload-token request and the listing request, and attached as
     * additionalPayload to an API-call action.
     */
    var payloadArgs: HashMap<String, String> = HashMap()

    class ViewModelFactory(val repo: ChatGenericListingRepo) :
        ViewModelProvider.NewInstanceFactory() {

        // Ignores modelClass and always builds ChatGenericListingVM, so this factory must only be
        // used to request this ViewModel.
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            @Suppress("UNCHECKED_CAST")
            return ChatGenericListingVM(repo) as T
        }
    }

    /**
     * Forwards uncaught startup exceptions to the SDK's tracker under the call site
     * "startup_flow".
     */
    class StartupExceptionHandler(key: CoroutineExceptionHandler.Key) :
        AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            trackTopLevelCoroutineException(exception, callSite = "startup_flow")
        }
    }

    /**
     * Returns (success, code), where code is the API metadata code, or -1 when the response or its
     * metadata is missing. On success it stores the auth data: the current access token paired
     * with the returned clientId and userId, plus the tenant id.
     */
    private suspend fun getPayloadTokenForExternalClient(
        intentQueryMap: HashMap<String, String>
    ): Pair<Boolean, Int> {
        val response = repository.getPayloadTokenForExternalClient(intentQueryMap)
        val status = response?.status
        val code = response?.apiCallMetaData?.code ?: -1

        if (status == ChatCoreApiStatus.SUCCESS) {
            // If data is non-null but of another type, this cast throws. The launch's exception
            // handler then catches it and posts -1.
            val data = response?.data as PayloadTokenData?
            payloadToken = data?.payloadData?.token
            val clientId = data?.clientId
            val userId = data?.userId
            val tenantId = data?.tenantId

            ChatCoreResourceUtils.saveChatSdkUserTokenData(
                ChatSdkUserAuthData(
                    ChatCoreResourceUtils.accessToken,
                    clientId,
                    userId
                )
            )
            ChatCoreResourceUtils.payloadToken = payloadToken
            ChatCoreResourceUtils.setTenantId(tenantId)
            return Pair(true, code)
        } else if (status == ChatCoreApiStatus.LOGOUT_USER_ERROR) {
            loaderLiveData.postValue(1)
        }
        // LOGOUT_USER_ERROR also falls through to here, so it still counts as a failure after the
        // loader signal.
        return Pair(false, code)
    }

    private suspend fun fetchPayloadTokenApiJob(): Pair<Boolean, Int> {
        var errorResponseCode = -1
        if (payloadToken == null) {
            val fetchPayloadTokenResult = ChatSdk.sdkInitInterface?.fetchPayloadToken(null)
            payloadToken = fetchPayloadTokenResult?.payloadToken
            fetchPayloadTokenResult?.let {
                errorResponseCode = it.httpCode
            }
        }
        ChatCoreResourceUtils.payloadToken = payloadToken
        return Pair(!payloadToken.isNullOrEmpty(), errorResponseCode)
    }

    /**
     * Each stage logs the time since the previous stage and the time since startTime.
     */
    fun initiateStartupFlow() {
        val startTime = System.currentTimeMillis()

        ZChatSDKLogger.trackJumboLogs(
            ename = "LOADER_VISIBLE",
            metadata =
                hashMapOf(
                    "current_time" to "$startTime",
                )
        )

        // Counts calls to this method on this instance and is reported as extra2 once the window
        // loads.
        loadCount++
        viewModelScope.launch(CoroutineExceptionHandler { context, exception ->
            StartupExceptionHandler(CoroutineExceptionHandler).handleException(context, exception)
            // Makes sure the UI sees a failure even when a step throws instead of returning a
            // result.
            errorLiveData.postValue(-1)
        }) {
            var step0Timestamp = System.currentTimeMillis()
            // Runs on the IO dispatcher but is awaited at once, so the steps still run one after
            // another.
            val externalClientAccessTokenJob =
                async(Dispatchers.IO) { getAccessTokenForExternalClient(null) }
            val accessTokenCheckResult =
                combineStepZeroResults(listOf(externalClientAccessTokenJob.await()))

            val accessTokenResult = if (accessTokenCheckResult.first) "SUCCESS" else "FAILURE"

            ZChatSDKLogger.trackJumboLogs(
                ename = "EXTERNAL_CLIENT_ACCESS_TOKEN_STATUS",
                extra1 = if (accessTokenResult == "SUCCESS") "SUCCESS" else "FAILURE"
            )

            // Stops before the payload-token step. The UI receives the code carried in the
            // combined result.
            if (accessTokenResult == "FAILURE") {
                errorLiveData.postValue(accessTokenCheckResult.second)
                return@launch
            }

            // Only one job is combined here, so its success and code decide the step alone.
            val step0Jobs =
                listOf(async(Dispatchers.IO) { getPayloadTokenForExternalClient(payloadArgs) })
            val step0SuccessCheckResult = combineStepZeroResults(step0Jobs.map {
                it.await()
            })

            val step0Result =
                if (step0SuccessCheckResult.first) "SUCCESS" else "FAILURE"

            ZChatSDKLogger.trackJumboLogs(
                ename = "EXTERNAL_CLIENT_PAYLOAD_TOKEN_STATUS",
                extra1 = if (step0Result == "SUCCESS") "SUCCESS" else "FAILURE"
            )

            when (step0Result) {
                "FAILURE" -> {
                    errorLiveData.postValue(step0SuccessCheckResult.second)
                    return@launch
                }

                else -> {

                    // An API call action replaces loading the listing
                    step0Timestamp = System.currentTimeMillis()
                    // Both durations are measured from startTime at this point, so the two values
                    // are equal.
                    ZChatSDKLogger.trackJumboLogs(
                        ename = "STEP_0_DONE",
                        metadata =
                            hashMapOf(
                                "current_time" to "$step0Timestamp",
                                "time_taken" to "${(step0Timestamp - startTime)}",
                                "total_time_since_start" to "${(step0Timestamp - startTime)}"
                            )
                    )

                    // Applies only when actionItem holds an ApiCallActionData. Any other action
                    // type, or null, goes on to load the listing.
                    val actionData = actionItem?.actionData as? ApiCallActionData
                    actionData?.let {
                        // repository is a non-null val, so this block always runs. The activity is
                        // passed as a WeakReference, or as null when the repo has none.
                        repository?.let { repo ->
                            actionData.additionalPayload = payloadArgs
                            ChatAPICallOnTapHelper.triggerNetworkCall(
                                tag = "CHAT",
                                apiCallActionData = it,
                                activityWeakReference = repo.activity?.let { activity -> WeakReference<Activity>(activity) },
                                listener = ApiCallTracker(repo, actionData),
                            )
                        }

                        // Returns only from inside the action branch, so the listing request below
                        // is skipped just for API-call actions.
                        return@launch
                    }
                }
            }


            val chatGenericListingJob =
                async(Dispatchers.IO) {
                    repository.getChatGenericListingResponseData(
                        payloadArgs
                    )
                }
            // A result that is not a ChatCoreBaseResponse becomes null. A null status is not
            // ERROR, so it is logged as STEP_1_DONE and counted as success.
            val response = chatGenericListingJob.await() as? ChatCoreBaseResponse<*>
            val stepOneStatus =
                if (response?.status != ChatCoreApiStatus.ERROR) "STEP_1_DONE" else "STEP_1_FAILED"
            val currentTime = System.currentTimeMillis()
            ZChatSDKLogger.trackJumboLogs(
                ename = stepOneStatus,
                metadata =
                    hashMapOf(
                        "current_time" to "$currentTime",
                        "time_taken" to "${(currentTime - step0Timestamp)}",
                        "total_time_since_start" to "${(currentTime - startTime)}"
                    )
            )
            // For any status other than SUCCESS, this carries the error code or -1. For example,
            // an ERROR response with error.code 500 posts 500. A status that is neither SUCCESS
            // nor ERROR still counts as done.
            val step1Result: Pair<String, Int> =
                Pair(
                    stepOneStatus,
                    if (response?.status != ChatCoreApiStatus.SUCCESS) response?.error?.code ?: -1 else -1
                )

            when (step1Result.first) {
                "STEP_1_FAILED" -> {
                    errorLiveData.postValue(step1Result.second)
                    return@launch
                }

                else -> {
                    // Signals that the listing loaded. The log then records the formatted total
                    // elapsed time and how many times this flow has been started.
                    successLiveData.postValue(true)
                    ZChatSDKLogger.trackJumboLogs(
                        ename = "SUPPORT_HUB_WINDOW_LOADED",
                        extra1 = getFullTimeString(System.currentTimeMillis().minus(startTime)),
                        extra2 = loadCount.toString()
                    )
                }
            }

        }
    }
}
