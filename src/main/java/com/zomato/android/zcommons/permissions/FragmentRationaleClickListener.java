/*
 * Fragment counterpart of the Activity rationale listener. The positive button dismisses the
 * dialog, re-requests the permissions in the dialog info through the fragment with the stored
 * request code so that fragment gets the result, then reports a retry. The negative button
 * dismisses the dialog and reports onIAmSureClicked.
 */
package com.zomato.android.zcommons.permissions;

import androidx.fragment.app.Fragment;

import com.zomato.ui.atomiclib.snippets.dialog.ZCustomDialog;
import com.zomato.ui.atomiclib.utils.KotlinExtensionKt;

final public class FragmentRationaleClickListener implements ZCustomDialog.DialogClickListener {
    public final Fragment fragment;
    public final PermissionDialogInfo info;
    public final int requestCode;
    public final RationaleListener listener;

    public FragmentRationaleClickListener(Fragment fragment, PermissionDialogInfo info, int requestCode, RationaleListener listener) {
        this.fragment = fragment;
        this.info = info;
        this.requestCode = requestCode;
        this.listener = listener;
    }

    @Override
    public void onPositiveButtonClicked(ZCustomDialog dialog) {
        dialog.dismiss();

        // Request permissions
        if (fragment != null &&
                !KotlinExtensionKt.checkIfActivityIsDestroyed(fragment.getActivity()) &&
                fragment.isVisible()) {
            // Reached only when the fragment exists, is visible and its host activity is not
            // destroyed; otherwise no system prompt appears.
            fragment.requestPermissions(info.getPermissions(), requestCode);
        }

        // onRetryClicked fires even when the request above was skipped, so the listener cannot
        // tell whether a prompt was actually shown.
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
