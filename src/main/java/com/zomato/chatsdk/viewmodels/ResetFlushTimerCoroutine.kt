package com.zomato.chatsdk.viewmodels

import com.zomato.chatsdk.chatsdk.ChatSdkConfig
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

/**
 * Waits for the configured buffer reset time and then flushes the view model's events
 * if the scope is still active.
 */
internal class ResetFlushTimerCoroutine(private val viewModel: ChatSDKMainActivityVM) {

    suspend fun CoroutineScope.execute() {
        val destinationResetTime = ChatSdkConfig.maxEventBufferResetTime
        delay(destinationResetTime)
        // The flush is skipped if the scope is no longer active once the wait ends.
        if (isActive) {
            viewModel.flushEvents()
        }
    }
}
