package com.zomato.chatsdk.chatsdk;

import com.zomato.chatsdk.chatcorekit.tracking.ZChatSDKLogger;
import com.zomato.chatsdk.chatuikit.snippets.ChatSDKNoContentView;

import kotlin.Pair;
import kotlin.collections.MapsKt;

public final class RetryNoContentInteraction implements ChatSDKNoContentView.ChatSDKNoContentViewInteraction {
    /**
     * Despite the name, this holds the activity whose error screen is being retried.
     */
    public final BaseChatSDKActivity viewModel;

    public RetryNoContentInteraction(BaseChatSDKActivity baseChatSDKActivity) {
        this.viewModel = baseChatSDKActivity;
    }

    @Override
    public final void onBottomButtonClicked() {
        // Uses the interface's default handling for the bottom button.
        ChatSDKNoContentView.ChatSDKNoContentViewInteraction.DefaultImpls.onBottomButtonClicked(this);
    }

    @Override
    public final void onCenterButtonClicked() {
        ZChatSDKLogger.INSTANCE.trackJumboLogs("RETRY_SCREEN_BUTTON_CLICKED", MapsKt.hashMapOf(new Pair<>("screen_name", this.viewModel.getScreenName())));
        // Clears the error state before either branch runs.
        this.viewModel.setErrorState(false, false);
        BaseChatSDKActivity baseChatSDKActivity = this.viewModel;
        // A dismissed header opens the downtime form instead of reloading.
        if (baseChatSDKActivity.getHeaderDismissed()) {
            WebviewFallbackLauncher.INSTANCE.openDowntimeForm(baseChatSDKActivity, baseChatSDKActivity.getAnalyticsSource());
            return;
        }
        // Otherwise the no-content view is shown and the content reloaded.
        baseChatSDKActivity.showNoContentView();
        this.viewModel.loadContent();
    }
}
