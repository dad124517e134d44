/*
 * Handles the two buttons of a permission dialog. When the flag asks for settings, the primary
 * button opens the app's system settings page and then reports denial to the chooser's
 * interaction. Otherwise it asks the given activity for the permissions again with the stored
 * request code. The secondary button only reports denial. Each activity is used only while it is
 * neither finishing nor destroyed.
 */
package com.zomato.chatsdk.chatsdk;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.FragmentActivity;

import com.zomato.chatsdk.utils.PermissionUtils;

public final class PermissionCallback implements PermissionUtils.DialogInteraction {
    public final FragmentActivity fragmentActivity;
    public final ChatMediaChooser controller;
    public final Activity activity;
    public final String[] permissions;
    public final int requestCode;

    public PermissionCallback(FragmentActivity fragmentActivity, ChatMediaChooser chatMediaChooser, Activity activity, String[] permissions, int requestCode) {
        this.fragmentActivity = fragmentActivity;
        this.controller = chatMediaChooser;
        this.activity = activity;
        this.permissions = permissions;
        this.requestCode = requestCode;
    }

    @Override
    public void onPrimaryClick(boolean openSettings) {
        if (openSettings) {
            if (fragmentActivity != null) {
                // The non-short-circuit & evaluates both isFinishing and isDestroyed; if either is
                // true, the settings intent is skipped.
                FragmentActivity activeActivity = !(fragmentActivity.isFinishing()) & !(fragmentActivity.isDestroyed()) ? fragmentActivity : null;
                if (activeActivity != null) {
                    // Opens the app's system settings page.
                    Intent intent = new Intent();
                    intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                    intent.setData(Uri.fromParts("package", activeActivity.getPackageName(), null));
                    activeActivity.startActivity(intent);
                }
            }
            // Denial is reported whether or not the settings page opened, including when
            // fragmentActivity is null.
            this.controller.getInteraction().onPermissionDenied();
        } else {
            // Unlike fragmentActivity, activity is not null-checked, so it must be non-null on
            // this path.
            Activity activeActivity = !(activity.isFinishing()) & !(activity.isDestroyed()) ? activity : null;
            if (activeActivity != null) {
                // The result arrives in that activity's onRequestPermissionsResult with the same
                // requestCode.
                activeActivity.requestPermissions(permissions, requestCode);
            }
        }
    }

    @Override
    public void onSecondaryClick() {
        this.controller.getInteraction().onPermissionDenied();
    }
}
