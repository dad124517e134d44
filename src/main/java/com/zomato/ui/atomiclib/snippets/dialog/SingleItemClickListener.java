/*
 * Forwards a row click from the single-choice list adapter to the dialog's item callback. It drops
 * the clicked view and passes the dialog with the row position instead.
 */
package com.zomato.ui.atomiclib.snippets.dialog;

import android.view.View;

public final class SingleItemClickListener implements SingleChoiceButtonsAdapter.SingleChoiceItemClickListener {
    public final ZCustomDialog dialog;
    public final ZCustomDialog.SingleItemSelectDialogClickListener listener;

    public SingleItemClickListener(ZCustomDialog dialog, ZCustomDialog.SingleItemSelectDialogClickListener listener) {
        this.dialog = dialog;
        this.listener = listener;
    }

    @Override
    public final void onItemClick(View view, int position) {
        // There is no null check here because the builder only creates this wrapper for a non-null
        // listener.
        listener.onItemClick(dialog, position);
    }
}
