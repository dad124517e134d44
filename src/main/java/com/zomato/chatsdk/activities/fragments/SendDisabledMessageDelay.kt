package com.zomato.chatsdk.activities.fragments

import com.zomato.chatsdk.chatsdk.ChatSdkConfig
import kotlinx.coroutines.delay

/**
 * Hides the send-disabled banner once the configured ttl, in milliseconds, has passed.
 */
suspend fun ChatMainWindowFragment.clearSendDisabledAfterDelay() {
    // Falls back to 2 seconds when no banner ttl is configured
    delay(ChatSdkConfig.chatWindowConfig?.disableSendMessageBannerData?.ttl ?: 2000L)
    viewModel?.setSendDisabled(false)
}
