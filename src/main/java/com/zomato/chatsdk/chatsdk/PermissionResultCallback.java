package com.zomato.chatsdk.chatsdk;

import com.zomato.chatsdk.utils.PermissionUtils;

/**
 * Told what the user chose in a permission dialog once PermissionResultListener has opened the
 * app settings where needed; by default it acts as the dialog's primary click.
 */
public interface PermissionResultCallback extends PermissionUtils.DialogInteraction {
    default void onPermissionResult(boolean isSettingsButton) {
        onPrimaryClick(isSettingsButton);
    }
}
