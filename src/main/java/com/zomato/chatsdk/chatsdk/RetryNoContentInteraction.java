/*
 * Handles the buttons of a chat activity's retry error screen. A tap on the center button logs the
 * screen name and clears the activity's error state. If the header has been dismissed, it then
 * opens the downtime form and returns without reloading. Otherwise it calls showNoContentView and
 * then loadContent, in that order. The bottom button falls back to the interface's default
 * handling.
 */
package com.zomato.chatsdk.chatsdk;

import com.zomato.chatsdk.chatcorekit.tracking.ZChatSDKLogger;
import com.zomato.chatsdk.chatuikit.snippets.ChatSDKNoContentView;

import kotlin.Pair;
import kotlin.collections.MapsKt;

public final class RetryNoContentInteraction implements ChatSDKNoContentView.ChatSDKNoContentViewInteraction {
    /**
     * The activity whose error screen is being retried.
     */
    public final BaseChatSDKActivity activity;

    public RetryNoContentInteraction(BaseChatSDKActivity baseChatSDKActivity) {
        this.activity = baseChatSDKActivity;
    }

    @Override
    public final void onBottomButtonClicked() {
        ChatSDKNoContentView.ChatSDKNoContentViewInteraction.DefaultImpls.onBottomButtonClicked(this);
    }

    @Override
    public final void onCenterButtonClicked() {
        ZChatSDKLogger.INSTANCE.trackJumboLogs("RETRY_SCREEN_BUTTON_CLICKED", MapsKt.hashMapOf(new Pair<>("screen_name", this.activity.getScreenName())));
        this.activity.setErrorState(false, false);
        if (this.activity.getHeaderDismissed()) {
            WebviewFallbackLauncher.INSTANCE.openDowntimeForm(this.activity, this.activity.getAnalyticsSource());
            return;
        }
        this.activity.showNoContentView();
        this.activity.loadContent();
    }
}
