/*
 * Rationale dialog buttons for callers that hold an ActivityResultLauncher. The positive button
 * dismisses the dialog, launches with the permission array from the info, then reports a retry. No
 * request code is kept because the result goes to the launcher's registered callback.
 */
package com.zomato.android.zcommons.permissions;

import androidx.activity.result.ActivityResultLauncher;

import com.zomato.ui.atomiclib.snippets.dialog.ZCustomDialog;

final public class LauncherRationaleClickListener
        implements ZCustomDialog.DialogClickListener {
    /**
     * Unlike the listener, the launcher is used without a null check.
     */
    public final ActivityResultLauncher launcher;
    public final PermissionDialogInfo info;
    public final RationaleListener listener;

    public LauncherRationaleClickListener(ActivityResultLauncher launcher, PermissionDialogInfo info, RationaleListener listener) {
        this.launcher = launcher;
        this.info = info;
        this.listener = listener;
    }

    @Override
    public void onPositiveButtonClicked(ZCustomDialog dialog) {
        dialog.dismiss();

        // Request permissions
        launcher.launch(info.getPermissions());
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
