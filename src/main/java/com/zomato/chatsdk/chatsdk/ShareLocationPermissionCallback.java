/*
 * Closes the share-location screen from the permission dialog: the secondary button always
 * finishes the activity, while the primary button finishes it only when it is the settings button.
 */
package com.zomato.chatsdk.chatsdk;

import com.zomato.chatsdk.activities.ChatSdkShareLocationActivity;
import com.zomato.chatsdk.utils.PermissionUtils;

public final class ShareLocationPermissionCallback implements PermissionUtils.DialogInteraction {
    public final ChatSdkShareLocationActivity activity;

    public ShareLocationPermissionCallback(ChatSdkShareLocationActivity chatSdkShareLocationActivity) {
        this.activity = chatSdkShareLocationActivity;
    }

    @Override
    public final void onPrimaryClick(boolean isSettingsButton) {
        if (isSettingsButton) {
            this.activity.finish();
        }
    }

    @Override
    public final void onSecondaryClick() {
        this.activity.finish();
    }
}
