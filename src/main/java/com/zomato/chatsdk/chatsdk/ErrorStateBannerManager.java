/*
 * Keeps every active error banner in a map keyed by its integer priority and publishes only the
 * highest-priority one through a LiveData, so lower banners show again when higher ones are
 * removed. Adding and removing both snapshot the map for logging, change it, scan for the largest
 * key, and post the winner, or null when none is left. The show methods build a banner from string
 * resources or server config and delegate to these two. Hiding removes by key, so callers must
 * pass the same key they used when showing.
 */
package com.zomato.chatsdk.chatsdk;

import android.content.Context;
import android.content.res.Resources;

import androidx.lifecycle.MutableLiveData;

import com.zomato.chatsdk.R;
import com.zomato.chatsdk.chatcorekit.network.response.ChatWindowConfig;
import com.zomato.chatsdk.chatcorekit.network.response.DisableSendMessageBannerData;
import com.zomato.chatsdk.chatcorekit.tracking.ZChatSDKLogger;
import com.zomato.chatsdk.chatuikit.data.ErrorStateBannerData;
import com.zomato.chatsdk.init.ChatSdk;
import com.zomato.ui.atomiclib.data.ColorData;
import com.zomato.ui.atomiclib.data.IconData;
import com.zomato.ui.atomiclib.data.button.ButtonData;
import com.zomato.ui.atomiclib.data.text.TextData;

import java.util.HashMap;
import java.util.Map;

import kotlin.Pair;
import kotlin.collections.MapsKt;

public final class ErrorStateBannerManager {
    
    /**
     * Observers receive the banner to display, or null to hide it. postValue lets callers run off
     * the main thread, and it delivers only the latest value if several are posted before the main
     * thread runs.
     */
    public final MutableLiveData<ErrorStateBannerData> bannerLiveData = new MutableLiveData<>();

    /**
     * Holds one banner per key: adding a banner with a key already present replaces the earlier
     * one.
     */
    public final HashMap<Integer, ErrorStateBannerData> bannerMap = new HashMap<>();

    public final void addBanner(ErrorStateBannerData errorStateBannerData) {
        // The copy is taken before the update so the log can report which keys were present
        // beforehand.
        HashMap<Integer, ErrorStateBannerData> previousBanners = new HashMap<>();
        previousBanners.putAll(this.bannerMap);
        this.bannerMap.put(errorStateBannerData.getKey(), errorStateBannerData);
        ErrorStateBannerData highestBanner = null;
        // Show the banner with the highest key
        for (Map.Entry<Integer, ErrorStateBannerData> entry : this.bannerMap.entrySet()) {
            int key = entry.getValue().getKey();
            // Only keys above 0 can win, so a banner keyed 0 or less is stored but never shown,
            // and an empty map posts null. Example: with keys {50, 100}, adding a banner keyed 30
            // still shows 100.
            if (key > (highestBanner == null ? 0 : highestBanner.getKey())) {
                highestBanner = entry.getValue();
            }
        }
        this.bannerLiveData.postValue(highestBanner);
        // The retry-enabled flag is true when the banner now shown has a right button; that banner
        // need not be the one just added.
        ZChatSDKLogger.INSTANCE.trackJumboLogs("ERROR_STATE_BANNER_SHOWN", MapsKt.hashMapOf(new Pair<>("beforeState", previousBanners.keySet().toString()), new Pair<>("ADDED_BANNER", String.valueOf(errorStateBannerData.getKey())), new Pair<>("bannerCount", String.valueOf(this.bannerMap.size())), new Pair<>("ERROR_STATE_BANNER_RETRY_ENABLED", String.valueOf((highestBanner == null ? null : highestBanner.getRightButtonData()) != null))));
    }

    public final void removeBanner(int bannerKey) {
        // An unknown key returns before anything is posted or logged, so hiding a banner that was
        // never added has no effect.
        if (!this.bannerMap.containsKey(bannerKey)) {
            return;
        }
        HashMap<Integer, ErrorStateBannerData> previousBanners = new HashMap<>();
        previousBanners.putAll(this.bannerMap);
        this.bannerMap.remove(bannerKey);
        ErrorStateBannerData highestBanner = null;
        // Show the remaining banner with the highest key
        for (Map.Entry<Integer, ErrorStateBannerData> entry : this.bannerMap.entrySet()) {
            int key = entry.getValue().getKey();
            // Example: with keys {50, 100}, removing 100 posts the banner keyed 50, and removing
            // 50 afterwards posts null.
            if (key > (highestBanner == null ? 0 : highestBanner.getKey())) {
                highestBanner = entry.getValue();
            }
        }
        this.bannerLiveData.postValue(highestBanner);
        ZChatSDKLogger.INSTANCE.trackJumboLogs("ERROR_STATE_BANNER_REMOVED", MapsKt.hashMapOf(new Pair<>("beforeState", previousBanners.keySet().toString()), new Pair<>("REMOVED_BANNER", String.valueOf(bannerKey)), new Pair<>("bannerCount", String.valueOf(this.bannerMap.size()))));
    }

    /**
     * A true flag adds a retry banner under the key. A false flag removes whatever banner holds
     * the key.
     */
    public final void showBanner(boolean show, int key) {
        if (show) {
            Context applicationContext = ChatSdk.INSTANCE.getApplicationContext();
            Resources resources;
            String titleText;
            // Without an application context the title falls back to an empty string instead of
            // failing.
            if (applicationContext == null || (resources = applicationContext.getResources()) == null || (titleText = resources.getString(R.string.chat_sdk_retry_toast)) == null) {
                titleText = "";
            }
            TextData titleData = new TextData();
            titleData.setText(titleText);
            titleData.setColor(ChatColors.getErrorBannerTitleColor());
            String retryText = "";
            Context applicationContext1 = ChatSdk.INSTANCE.getApplicationContext();
            if (applicationContext1 != null) {
                Resources resources1 = applicationContext1.getResources();
                if (resources1 != null) {
                    String tryAgainText = resources1.getString(R.string.chat_sdk_try_again);
                    if (tryAgainText != null) {
                        retryText = tryAgainText;
                    }
                }
            }
            // The banner gets a retry button, no left icon, and the shared error banner colours.
            ButtonData retryButton = ErrorBannerHelper.buildRetryButton(retryText);
            this.addBanner(new ErrorStateBannerData(key, titleData, null, retryButton, ChatColors.getErrorBannerBgColor()));
        } else {
            this.removeBanner(key);
        }
    }

    public final void showFailedMessageBanner(boolean show, DisableSendMessageBannerData disableSendMessageBannerData) {
        // This default key is shared by the show and hide paths whenever no server priority is
        // supplied.
        int priority = 50;
        if (show) {
            ErrorStateBannerData bannerData;
            // Server-supplied banner data is used as it is, keyed by its own priority, or by 50
            // when it has none.
            if (disableSendMessageBannerData != null) {
                Integer bannerPriority = disableSendMessageBannerData.getPriority();
                int key = bannerPriority != null ? bannerPriority.intValue() : priority;
                bannerData = new ErrorStateBannerData(key, disableSendMessageBannerData.getTitle(), disableSendMessageBannerData.getLeftIcon(), disableSendMessageBannerData.getRightButton(), disableSendMessageBannerData.getBgColor());
            } else {
                // Without explicit data, each part is read from the chat window config's
                // failed-message banner and falls back on its own. For example, a config holding
                // only a title still gets the default button, the default icon and a null
                // background.
                ChatWindowConfig config = ChatSdkSettings.getChatWindowConfig();
                DisableSendMessageBannerData failedMessageBannerData;
                ButtonData rightButton;
                if (config == null || (failedMessageBannerData = config.getFailedMessageBannerData()) == null || (rightButton = failedMessageBannerData.getRightButton()) == null) {
                    Context applicationContext = ChatSdk.INSTANCE.getApplicationContext();
                    Resources resources;
                    String retryText;
                    if (applicationContext == null || (resources = applicationContext.getResources()) == null || (retryText = resources.getString(R.string.chat_sdk_retry_small)) == null) {
                        retryText = "";
                    }
                    rightButton = ErrorBannerHelper.buildRetryButton(retryText);
                }
                ChatWindowConfig config1 = ChatSdkSettings.getChatWindowConfig();
                DisableSendMessageBannerData failedMessageBannerData1;
                TextData title;
                if (config1 == null || (failedMessageBannerData1 = config1.getFailedMessageBannerData()) == null || (title = failedMessageBannerData1.getTitle()) == null) {
                    Context applicationContext = ChatSdk.INSTANCE.getApplicationContext();
                    Resources resources;
                    String titleText;
                    if (applicationContext == null || (resources = applicationContext.getResources()) == null || (titleText = resources.getString(R.string.chat_sdk_retry_failed_message)) == null) {
                        titleText = "";
                    }
                    title = new TextData();
                    title.setText(titleText);
                    title.setColor(ChatColors.getErrorBannerTitleColor());
                }
                ChatWindowConfig config2 = ChatSdkSettings.getChatWindowConfig();
                DisableSendMessageBannerData failedMessageBannerData2;
                IconData leftIcon;
                if (config2 == null || (failedMessageBannerData2 = config2.getFailedMessageBannerData()) == null || (leftIcon = failedMessageBannerData2.getLeftIcon()) == null) {
                    leftIcon = new IconData();
                    // The default icon is given the same colour as the title text.
                    leftIcon.set_code("e82c");
                    leftIcon.setColor(ChatColors.getErrorBannerTitleColor());
                }
                ChatWindowConfig config3 = ChatSdkSettings.getChatWindowConfig();
                DisableSendMessageBannerData failedMessageBannerData3;
                ColorData bgColor;
                if (config3 != null && (failedMessageBannerData3 = config3.getFailedMessageBannerData()) != null) {
                    bgColor = failedMessageBannerData3.getBgColor();
                } else {
                    bgColor = null;
                }
                // This branch always uses key 50, even when the config's banner data carries a
                // priority.
                bannerData = new ErrorStateBannerData(priority, title, leftIcon, rightButton, bgColor);
            }
            this.addBanner(bannerData);
        } else {
            if (disableSendMessageBannerData != null) {
                Integer bannerPriority = disableSendMessageBannerData.getPriority();
                if (bannerPriority != null) {
                    priority = bannerPriority;
                }
            }
            // Hiding must be given data with the same priority used when showing. For example,
            // showing with priority 70 and then hiding with null data removes key 50 and leaves
            // the 70 banner visible.
            this.removeBanner(priority);
        }
    }

}
