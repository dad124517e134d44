/*
 * Turns a plain view click into the dialog's positive-button callback. It passes the owning dialog
 * along so the callback can act on it.
 */
package com.zomato.ui.atomiclib.snippets.dialog;

import android.view.View;

public final class PositiveClickListener implements View.OnClickListener {
    public final ZCustomDialog dialog;
    public final ZCustomDialog.DialogClickListener listener;

    public PositiveClickListener(ZCustomDialog dialog, ZCustomDialog.DialogClickListener listener) {
        this.dialog = dialog;
        this.listener = listener;
    }

    @Override
    public final void onClick(View v) {
        // A null listener makes the tap a no-op. This happens in single-choice mode when the
        // builder's item listener is null.
        if (listener != null) {
            listener.onPositiveButtonClicked(dialog);
        }
    }
}
