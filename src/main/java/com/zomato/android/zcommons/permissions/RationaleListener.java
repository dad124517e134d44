/*
 * Callbacks through which the permission dialogs report each button choice or outcome to callers.
 */
package com.zomato.android.zcommons.permissions;

public interface RationaleListener {
    void onRetryClicked();

    void onIAmSureClicked();

    void onSettingsClicked();

    void onPermissionAlwaysDenied();

    void onSettingsDialogDismissed();

}
