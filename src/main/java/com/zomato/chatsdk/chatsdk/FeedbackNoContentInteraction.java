/*
 * Handles button clicks on the feedback screen's no-content view: the centre button logs a retry
 * event tagged with the screen name and the activity's feedback id, then asks the activity's view
 * model to load again; the bottom button keeps the interface's default handling.
 */
package com.zomato.chatsdk.chatsdk;

import com.zomato.chatsdk.activities.FeedbackActivity;
import com.zomato.chatsdk.chatcorekit.tracking.ZChatSDKLogger;
import com.zomato.chatsdk.chatuikit.snippets.ChatSDKNoContentView;
import com.zomato.chatsdk.viewmodels.FeedbackActivityViewModel;

import kotlin.Pair;
import kotlin.collections.MapsKt;

public final class FeedbackNoContentInteraction implements ChatSDKNoContentView.ChatSDKNoContentViewInteraction {
    public final FeedbackActivity activity;
    public FeedbackNoContentInteraction(FeedbackActivity activity) {
        this.activity = activity;
    }
    @Override
    public final void onBottomButtonClicked() {
        // Falls through to the interface's default behaviour for this button.
        ChatSDKNoContentView.ChatSDKNoContentViewInteraction.DefaultImpls.onBottomButtonClicked(this);
    }
    @Override
    public final void onCenterButtonClicked() {
        ZChatSDKLogger.INSTANCE.trackJumboLogs("RETRY_SCREEN_BUTTON_CLICKED",
                MapsKt.hashMapOf(
                        new Pair<String, String>("screen_name", "feedback_screen"),
                        new Pair<String, String>("feedback_id", String.valueOf(this.activity.getFeedbackId()))));
        FeedbackActivityViewModel viewModel = activity.getViewModel();
        // With no view model the retry is still logged but nothing reloads.
        if (viewModel != null) {
            viewModel.load();
        }
    }
}
