/*
 * Handles the retry button on the no-content view: it locks interaction, then either opens the
 * downtime form when the startup flow already ran, or shows views again and restarts startup.
 */
package com.zomato.chatsdk.chatsdk

import com.zomato.chatsdk.chatcorekit.tracking.ZChatSDKLogger
import com.zomato.chatsdk.chatuikit.snippets.ChatSDKNoContentView

/**
 * Interaction listener for no content retry
 */
class NoContentRetryListener(val host: ChatGenericListingFragment) : ChatSDKNoContentView.ChatSDKNoContentViewInteraction {
    override fun onCenterButtonClicked() {
        ZChatSDKLogger.trackJumboLogs("RETRY_SCREEN_BUTTON_CLICKED", hashMapOf("screen_name" to "chat_screen"))
        host.setInteractionState(false, false)
        val viewModel = host.chatGenericListingVM
        // Views are hidden only while the listing has not loaded successfully.
        if (viewModel.successLiveData.value != true) host.hideAllViews(true)
        host.takeIf { it.isAdded }?.activity?.apply {
            if (isFinishing || isDestroyed) return@apply
            // Work runs only when the fragment is added and its activity is still alive.
            if (host.chatGenericListingVM.isStarted) WebviewFallbackLauncher.openDowntimeForm(this, null)
            else {
                host.hideAllViews(false)
                host.chatGenericListingVM.initiateStartupFlow()
            }
        }
    }

    override fun onBottomButtonClicked() {}
}
