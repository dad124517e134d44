package com.zomato.chatsdk.viewmodels

import com.zomato.chatsdk.chatcorekit.network.response.ChatCoreBaseResponse
import com.zomato.chatsdk.chatcorekit.tracking.ZChatSDKLogger
import com.zomato.commons.polling.LifecycleAwarePoller

internal class MessagePollingListener(
    private val viewModel: ChatSDKMainActivityVM
) : LifecycleAwarePoller.PollerListener {

    /**
     * Both outcomes clear pollingJob, so no finished poll stays referenced.
     */
    override fun onFailed(e: java.lang.Exception?) {
        ZChatSDKLogger.trackJumboLogs(
            "GET_MESSAGE_POLLING_FAILED", message = e?.toString()
        )
        viewModel.pollingJob = null
    }

    /**
     * The stop reason is logged as mqttConnected for every final result.
     */
    override fun onFinalResult(result: Any?) {
        val response = result as ChatCoreBaseResponse?
        ZChatSDKLogger.trackJumboLogs(
            "GET_MESSAGE_POLLING_STOPPED", info = hashMapOf("stopPollingReason" to "mqttConnected")
        )
        viewModel.pollingJob = null
    }
}
