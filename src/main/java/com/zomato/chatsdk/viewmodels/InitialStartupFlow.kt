/*
 * Runs the callback screen's startup in two gated steps, each starting two requests in parallel on
 * Dispatchers.IO and waiting for both. Each step's results are reduced to a success flag and an
 * error code, then timed and logged. A failed step posts its code to initialStartupResult and ends
 * the flow. Only after both steps succeed are MQTT topics subscribed and readyLiveData set to
 * true, so a run that finishes without throwing gives the UI exactly one of these outcomes.
 */
package com.zomato.chatsdk.viewmodels

import com.zomato.chatsdk.chatcorekit.tracking.ZChatSDKLogger
import com.zomato.chatsdk.chatuikit.helpers.getFullTimeString
import com.zomato.chatsdk.utils.helpers.MqttTopicConfig
import com.zomato.chatsdk.utils.helpers.combineStepZeroResults
import com.zomato.chatsdk.utils.helpers.getAccessTokenForExternalClient
import com.zomato.chatsdk.utils.helpers.subscribeMqttTopics
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll

internal suspend fun CoroutineScope.initialStartupFlow(startTime: Long, vm: CallbackActivityVM) {

    //fetch Access Token and Payload token concurrently
    val step0Results = awaitAll(
        async (Dispatchers.IO) { getAccessTokenForExternalClient(null) },
        async (Dispatchers.IO) { vm.fetchPayloadTokenApiJob() }
    )

    val (step0Success, step0ErrorCode) = combineStepZeroResults(step0Results)

    val step0Status = if (step0Success) "STEP_0_DONE" else "STEP_0_FAILED"
    val step0CompletionTime = System.currentTimeMillis()
    // Step 0 starts at startTime, so its time_taken and total_time_since_start are both measured
    // from startTime and are equal.
    ZChatSDKLogger.trackJumboLogs(
        step0Status,
        hashMapOf(
            "current_time" to step0CompletionTime.toString(),
            "time_taken" to (step0CompletionTime - startTime).toString(),
            "total_time_since_start" to (step0CompletionTime - startTime).toString()
        )
    )

    if (step0Status == "STEP_0_FAILED")
        // postValue works from any thread, so the caller's dispatcher does not matter here.
        vm.initialStartupResult.postValue(step0ErrorCode)
    else {

        //fetch pubSubConfig and getConversation concurrently
        val step1Results = awaitAll(
            async (Dispatchers.IO) { vm.getPubSubConfig() },
            async (Dispatchers.IO) { vm.getCallbackConversation(vm.conversationId) }
        )

        // The step-zero combiner is reused to reduce step 1's results the same way.
        val (step1Success, step1ErrorCode) = combineStepZeroResults(step1Results)
        val step1Status = if (step1Success) "STEP_1_DONE" else "STEP_1_FAILED"
        val step1CompletionTime = System.currentTimeMillis()
        // Example: startTime 1000, step 0 done at 1600 and step 1 done at 2100 log a time_taken of
        // 500 and a total_time_since_start of 1100.
        ZChatSDKLogger.trackJumboLogs(
            step1Status,
            hashMapOf(
                "current_time" to step1CompletionTime.toString(),
                "time_taken" to (step1CompletionTime - step0CompletionTime).toString(),
                "total_time_since_start" to (step1CompletionTime - startTime).toString()
            )
        )

        if (step1Status == "STEP_1_FAILED")
            vm.initialStartupResult.postValue(step1ErrorCode)
        else {
            subscribeMqttTopics(
                vm.activity,
                vm.initData.mqttAuthData,
                arrayListOf<MqttTopicConfig>().apply {
                    // Null configs are skipped, so zero, one or two topics are subscribed, with
                    // the user topic first.
                    vm.initData.userMqttConfig?.let { add(it) }
                    vm.initData.conversationMqttConfig?.let { add(it) }
                }
            )

            vm.readyLiveData.postValue(true)
            // Logs the readable time elapsed since startTime and the view model's retryCount.
            ZChatSDKLogger.trackJumboLogs("CALLBACK_WINDOW_LOADED", extra1 = getFullTimeString(System.currentTimeMillis() - startTime), extra2 = vm.retryCount.toString())
        }
    }
}
