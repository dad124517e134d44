package com.zomato.chatsdk.viewmodels

import com.zomato.chatsdk.chatcorekit.network.response.ChatCoreApiStatus
import com.zomato.chatsdk.chatcorekit.network.response.ChatCoreBaseResponse
import com.zomato.chatsdk.chatcorekit.network.response.StartSessionResponse
import com.zomato.chatsdk.chatcorekit.network.service.ChatCoreApiServiceEndPoints
import com.zomato.chatsdk.chatcorekit.tracking.ZChatSDKLogger
import com.zomato.chatsdk.chatcorekit.utils.ChatCoreResourceUtils
import com.zomato.chatsdk.chatsdk.ChatConfigHolder
import com.zomato.chatsdk.chatsdk.ChatSdkConfig
import com.zomato.chatsdk.chatuikit.helpers.getFullTimeString
import com.zomato.chatsdk.utils.helpers.combineStepZeroResults
import com.zomato.chatsdk.utils.helpers.subscribeMqttTopics
import com.zomato.ui.atomiclib.utils.getSafely
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import java.io.Serializable

/**
 * Runs the chat window start-up steps in order, logging the timing of each step
 * and posting the error code when a step fails.
 */
internal class StartUpFlowCoroutine(private val payload: Serializable?, private val viewModel: ChatSDKMainActivityVM, private val startTime: Long) {

    suspend fun CoroutineScope.execute() {
        // A payload that is not a HashMap leaves the payload args null.
        val payloadArgs = payload as? HashMap<*, *>
        ChatCoreApiServiceEndPoints.prefix
        ChatCoreResourceUtils.setPayloadArgs(payloadArgs)
        System.currentTimeMillis()
        // Each async is awaited as soon as it starts, so the list holds results rather than
        // handles and the token calls run one after another.
        val stepZeroApiJobs = listOf(
            async(Dispatchers.IO) { externalClientAccessTokenJob() }.await(),
        )

        val (isStepZeroSuccess, code) = stepZeroApiJobs.combineStepZeroResults()
        ZChatSDKLogger.trackJumboLogs("EXTERNAL_CLIENT_ACCESS_TOKEN_STATUS", var1 = if (isStepZeroSuccess) "SUCCESS" else "FAILURE")
        if (isStepZeroSuccess.not()) {
            viewModel.errorLiveData.postValue(code)
            return
        }

        // The payload token call runs only after the access token call has succeeded.
        val stepZeroApiJobs2 = listOf(
            async(Dispatchers.IO) { externalClientPayloadTokenJob(viewModel, payloadArgs) }.await(),
        )

        val (isStepZeroSuccess2, code2) = stepZeroApiJobs2.combineStepZeroResults()
        ZChatSDKLogger.trackJumboLogs("EXTERNAL_CLIENT_PAYLOAD_TOKEN_STATUS", var1 = if (isStepZeroSuccess2) "SUCCESS" else "FAILURE")
        if (isStepZeroSuccess2.not()) {
            viewModel.errorLiveData.postValue(code2)
            return
        }

        val stepZeroEndTime = System.currentTimeMillis()
        // Step zero is the first step, so its time taken and its total since start are the same
        // value.
        ZChatSDKLogger.trackJumboLogs("STEP_0_DONE",
            hashMapOf(
                "current_time" to stepZeroEndTime.toString(),
                "time_taken" to (stepZeroEndTime - startTime).toString(),
                "total_time_since_start" to (stepZeroEndTime - startTime).toString()
            ))

        // The three config calls run at the same time; their results are read back by position 0,
        // 1 and 2.
        val stepOneApiJobs = awaitAll(
            async(Dispatchers.IO) { ChatSDKMainActivityVM.getConversationConfigJob(viewModel) },
            async(Dispatchers.IO) { ChatSDKMainActivityVM.getPubSubConfigJob(viewModel) },
            async(Dispatchers.IO) { ChatSDKMainActivityVM.getAppConfigJob(viewModel) },
        )

        val convConfigRes = (stepOneApiJobs.getSafely(0)) as? ChatCoreBaseResponse?

        val mqttPubSubRes = (stepOneApiJobs.getSafely(1)) as? ChatCoreBaseResponse?

        val appConfigRes = (stepOneApiJobs.getSafely(2)) as? ChatCoreBaseResponse?

        val step1Result = when {
            // The first failing response in this order supplies the error code, or -1 if it has
            // none. A conversation config failure counts only when shouldReportFailure() is true.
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
        // For example, a start of 1000, a step zero end of 1400 and a step one end of 1900 log a
        // time taken of 500 and a total of 900.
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
        // With the blocker popup the flow stops here, so no messages are fetched, no topics are
        // subscribed and start-up complete is never posted.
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
            // The result of the deferred call is never awaited, so start-up does not wait for it.
            viewModel.async(Dispatchers.IO) { ChatSDKMainActivityVM.callDeferredApiIfNeeded(viewModel) }
        }

        // Messages are requested before subscribing to MQTT topics, so the two overlap.
        val messageJob = async(Dispatchers.IO) { ChatSDKMainActivityVM.getMessagesJob(viewModel) }
        viewModel.mqttSubscriptionSource = ChatSDKMainActivityVM.MqttSubscriptionSource.MESSAGES_CALL
        val initData = viewModel.initData
        subscribeMqttTopics(viewModel.chatFragment, initData?.mqttAuthData, initData?.collectMqttConfigs())

        // A result that is not a ChatCoreBaseResponse counts as a failure with code -1.
        val messageResponse = messageJob.await() as? ChatCoreBaseResponse
        val messageJobEventLabel =
            if (messageResponse?.status != ChatCoreApiStatus.SUCCESS)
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

        if (messageJobEventLabel == "STEP_2_FAILED") {
            viewModel.errorLiveData.postValue(messageResponse?.error?.code ?: -1)
            return
        }

        val s3FailedMessagesJobs = awaitAll(
            async(Dispatchers.IO) { ChatSDKMainActivityVM.addLocallyFailedMessagesJob(viewModel) },
        )

        val s3EndTime = System.currentTimeMillis()
        // If the job gives null, the count is logged as "failed".
        ZChatSDKLogger.trackJumboLogs("STEP_3_DONE",
            hashMapOf(
                "current_time" to s3EndTime.toString(),
                "time_taken" to (s3EndTime - messageJobEndTime).toString(),
                "total_time_since_start" to (s3EndTime - startTime).toString(),
                "number_of_failed_messages" to ((s3FailedMessagesJobs.getSafely(0) as Int?)?.toString() ?: "failed")
            ))
        // This is posted only when every step has passed.
        viewModel.startupCompleteLiveData.postValue(true)
        ZChatSDKLogger.trackJumboLogs("CHAT_WINDOW_LOADED",
            var1 = getFullTimeString(System.currentTimeMillis() - startTime),
            var2 = viewModel.sessionLabel.toString())
    }
}
