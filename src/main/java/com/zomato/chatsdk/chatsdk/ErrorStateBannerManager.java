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

/**
 * Tracks every active error banner. Only the one with the highest key is shown through the
 * LiveData.
 */
public final class ErrorStateBannerManager {
    
    public final MutableLiveData<ErrorStateBannerData> bannerLiveData = new MutableLiveData<>();

    /**
     * A banner's key is both its map key and its priority, so adding a banner with an existing key
     * replaces it.
     */
    public final HashMap<Integer, ErrorStateBannerData> bannerMap = new HashMap<>();

    public final void addBanner(ErrorStateBannerData errorStateBannerData) {
        // This copy is taken before the change and used only to log the earlier keys.
        HashMap<Integer, ErrorStateBannerData> map = new HashMap<>();
        map.putAll(ErrorStateBannerManager.this.bannerMap);
        ErrorStateBannerManager.this.bannerMap.put(errorStateBannerData.getKey(), errorStateBannerData);
        HashMap<Integer, ErrorStateBannerData> map2 = ErrorStateBannerManager.this.bannerMap;
        ErrorStateBannerData value = null;
        // Show the banner with the highest key
        for (Map.Entry<Integer, ErrorStateBannerData> entry : map2.entrySet()) {
            ErrorStateBannerData errorStateBannerData2 = entry.getValue();
            int key = errorStateBannerData2.getKey();
            ErrorStateBannerData errorStateBannerData3 = value;
            // The running maximum starts at 0, so banners with key 0 or below are never shown. If
            // every key is that low, null is posted and the banner hides. Example: keys 50 and 100
            // show 100.
            if (key > (errorStateBannerData3 == null ? 0 : errorStateBannerData3.getKey())) {
                value = entry.getValue();
            }
        }
        ErrorStateBannerData errorStateBannerData4 = value;
        MutableLiveData<ErrorStateBannerData> mutableLiveData = this.bannerLiveData;
        // postValue may be called from any thread. Values posted in quick succession can collapse,
        // leaving observers only the latest.
        mutableLiveData.postValue(errorStateBannerData4);
        // The retry flag describes the banner now shown, which may not be the one just added.
        ZChatSDKLogger.INSTANCE.trackJumboLogs("ERROR_STATE_BANNER_SHOWN", MapsKt.hashMapOf(new Pair<>("beforeState", map.keySet().toString()), new Pair<>("ADDED_BANNER", String.valueOf(errorStateBannerData.getKey())), new Pair<>("bannerCount", String.valueOf(ErrorStateBannerManager.this.bannerMap.size())), new Pair<>("ERROR_STATE_BANNER_RETRY_ENABLED", String.valueOf((errorStateBannerData4 == null ? null : errorStateBannerData4.getRightButtonData()) != null))));
    }

    public final void removeBanner(int i) {
        // Removing a key that is not present is a no-op, with no post and no log.
        if (!ErrorStateBannerManager.this.bannerMap.containsKey(i)) {
            return;
        }
        HashMap<Integer, ErrorStateBannerData> map = new HashMap<>();
        map.putAll(ErrorStateBannerManager.this.bannerMap);
        ErrorStateBannerManager.this.bannerMap.remove(i);
        MutableLiveData<ErrorStateBannerData> mutableLiveData = this.bannerLiveData;
        HashMap<Integer, ErrorStateBannerData> map2 = ErrorStateBannerManager.this.bannerMap;
        ErrorStateBannerData errorStateBannerData = null;
        // Show the remaining banner with the highest key
        for (Map.Entry<Integer, ErrorStateBannerData> entry : map2.entrySet()) {
            ErrorStateBannerData errorStateBannerData2 = entry.getValue();
            int key = errorStateBannerData2.getKey();
            ErrorStateBannerData errorStateBannerData3 = errorStateBannerData;
            if (key > (errorStateBannerData3 == null ? 0 : errorStateBannerData3.getKey())) {
                // Example: keys 50 and 100, remove 100, and 50 is shown again.
                errorStateBannerData = entry.getValue();
            }
        }
        // An empty map posts null, which clears the banner.
        mutableLiveData.postValue(errorStateBannerData);
        ZChatSDKLogger.INSTANCE.trackJumboLogs("ERROR_STATE_BANNER_REMOVED", MapsKt.hashMapOf(new Pair<>("beforeState", map.keySet().toString()), new Pair<>("REMOVED_BANNER", String.valueOf(i)), new Pair<>("bannerCount", String.valueOf(ErrorStateBannerManager.this.bannerMap.size()))));
    }

    /**
     * A true flag adds a retry banner under key n. A false flag removes whatever banner holds key
     * n.
     */
    public final void showBanner(boolean bl, int n) {
        if (bl) {
            Context applicationContext = ChatSdk.INSTANCE.getApplicationContext();
            Resources resources;
            String string1;
            if (applicationContext == null || (resources = applicationContext.getResources()) == null || (string1 = resources.getString(R.string.chat_sdk_retry_toast)) == null) {
                string1 = "";
            }
            TextData titleData = new TextData();
            titleData.setText(string1);
            titleData.setColor(ChatColors.getErrorBannerTitleColor());
            String retryText = "";
            Context applicationContext1 = ChatSdk.INSTANCE.getApplicationContext();
            if (applicationContext1 != null) {
                Resources resources1 = applicationContext1.getResources();
                if (resources1 != null) {
                    String string2 = resources1.getString(R.string.chat_sdk_try_again);
                    if (string2 != null) {
                        retryText = string2;
                    }
                }
            }
            ButtonData retryButton = ErrorBannerHelper.buildRetryButton(retryText);
            // The retry banner has no left icon.
            this.addBanner(new ErrorStateBannerData(n, titleData, null, retryButton, ChatColors.getErrorBannerBgColor()));
        } else {
            this.removeBanner(n);
        }
    }

    public final void showFailedMessageBanner(boolean bl, DisableSendMessageBannerData disableSendMessageBannerData) {
        // Key 50 is the default priority for the failed-message banner, used for both showing and
        // removing it.
        int priority = 50;
        if (bl) {
            ErrorStateBannerData bannerData;
            if (disableSendMessageBannerData != null) {
                Integer bannerPriority = disableSendMessageBannerData.getPriority();
                // The data's own priority overrides 50 when present.
                int key = bannerPriority != null ? bannerPriority.intValue() : priority;
                bannerData = new ErrorStateBannerData(key, disableSendMessageBannerData.getTitle(), disableSendMessageBannerData.getLeftIcon(), disableSendMessageBannerData.getRightButton(), disableSendMessageBannerData.getBgColor());
            } else {
                // With no banner data, each part comes from the chat window config's
                // failed-message banner. Each field falls back separately to an SDK default.
                ChatWindowConfig config = ChatSdkSettings.getChatWindowConfig();
                DisableSendMessageBannerData failedMessageBannerData;
                ButtonData rightButton;
                if (config == null || (failedMessageBannerData = config.getFailedMessageBannerData()) == null || (rightButton = failedMessageBannerData.getRightButton()) == null) {
                    Context applicationContext = ChatSdk.INSTANCE.getApplicationContext();
                    Resources resources;
                    String string1;
                    if (applicationContext == null || (resources = applicationContext.getResources()) == null || (string1 = resources.getString(R.string.chat_sdk_retry_small)) == null) {
                        string1 = "";
                    }
                    rightButton = ErrorBannerHelper.buildRetryButton(string1);
                }
                ChatWindowConfig config1 = ChatSdkSettings.getChatWindowConfig();
                DisableSendMessageBannerData failedMessageBannerData1;
                TextData title;
                if (config1 == null || (failedMessageBannerData1 = config1.getFailedMessageBannerData()) == null || (title = failedMessageBannerData1.getTitle()) == null) {
                    Context applicationContext = ChatSdk.INSTANCE.getApplicationContext();
                    Resources resources;
                    String string1;
                    if (applicationContext == null || (resources = applicationContext.getResources()) == null || (string1 = resources.getString(R.string.chat_sdk_retry_failed_message)) == null) {
                        string1 = "";
                    }
                    title = new TextData();
                    title.setText(string1);
                    title.setColor(ChatColors.getErrorBannerTitleColor());
                }
                ChatWindowConfig config2 = ChatSdkSettings.getChatWindowConfig();
                DisableSendMessageBannerData failedMessageBannerData2;
                IconData leftIcon;
                if (config2 == null || (failedMessageBannerData2 = config2.getFailedMessageBannerData()) == null || (leftIcon = failedMessageBannerData2.getLeftIcon()) == null) {
                    // The default icon uses the banner title colour.
                    leftIcon = new IconData();
                    leftIcon.set_code("e82c");
                    leftIcon.setColor(ChatColors.getErrorBannerTitleColor());
                }
                ChatWindowConfig config3 = ChatSdkSettings.getChatWindowConfig();
                DisableSendMessageBannerData failedMessageBannerData3;
                ColorData bgColor;
                // The background colour has no SDK default and may stay null.
                if (config3 != null && (failedMessageBannerData3 = config3.getFailedMessageBannerData()) != null) {
                    bgColor = failedMessageBannerData3.getBgColor();
                } else {
                    bgColor = null;
                }
                // On this path the key is always 50.
                bannerData = new ErrorStateBannerData(50, title, leftIcon, rightButton, bgColor);
            }
            this.addBanner(bannerData);
        } else {
            // Pass the same data, or data with the same priority, used when showing. Otherwise a
            // different key is removed and the banner stays.
            if (disableSendMessageBannerData != null) {
                Integer bannerPriority = disableSendMessageBannerData.getPriority();
                if (bannerPriority != null) {
                    priority = bannerPriority;
                }
            }
            this.removeBanner(priority);
        }
    }

}
