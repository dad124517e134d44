/*
 * Click handler that dismisses the dialog on either button; the builder uses it when no click
 * listener is given.
 */
package com.zomato.ui.atomiclib.snippets.dialog;

public final class DismissDialogClickListener implements ZCustomDialog.DialogClickListener {
    @Override
    public final void onPositiveButtonClicked(ZCustomDialog container) {
        container.dismiss();
    }

    @Override
    public final void onNegativeButtonClicked(ZCustomDialog container) {
        container.dismiss();
    }
}
