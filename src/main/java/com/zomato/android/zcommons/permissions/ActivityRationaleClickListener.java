/*
 * Handles the buttons of a permission rationale dialog shown over an Activity. The positive button
 * dismisses the dialog, asks the system again for the permissions in the dialog info under the
 * stored request code, then reports a retry. The negative button dismisses the dialog and reports
 * the refusal.
 */
package com.zomato.android.zcommons.permissions;

import android.app.Activity;

import androidx.core.app.ActivityCompat;

import com.zomato.ui.atomiclib.snippets.dialog.ZCustomDialog;

final public class ActivityRationaleClickListener
        implements ZCustomDialog.DialogClickListener {
    public final Activity activity;
    public final PermissionDialogInfo info;
    public final int requestCode;
    public final RationaleListener listener;

    public ActivityRationaleClickListener(Activity activity, PermissionDialogInfo info, int requestCode, RationaleListener listener) {
        this.activity = activity;
        this.info = info;
        this.requestCode = requestCode;
        this.listener = listener;
    }

    @Override
    public void onPositiveButtonClicked(ZCustomDialog dialog) {
        dialog.dismiss();

        // Request permissions
        ActivityCompat.requestPermissions(activity, info.getPermissions(), requestCode);
        // The listener is optional: null skips only the callback, and the permission request above
        // has already gone out.
        if (listener != null) {
            listener.onRetryClicked();
        }
    }

    @Override
    public void onNegativeButtonClicked(ZCustomDialog zCustomDialog) {
        zCustomDialog.dismiss();
        if (listener != null) {
            listener.onIAmSureClicked();
        }
    }
}
