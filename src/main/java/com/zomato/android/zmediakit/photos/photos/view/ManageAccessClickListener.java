/*
 * Click handler for the manage-access button that forwards each tap to the gallery view model's
 * communicator.
 */
package com.zomato.android.zmediakit.photos.photos.view;

import android.view.View;

public final class ManageAccessClickListener implements View.OnClickListener {
    public final SelectMediaActivity activity;

    public ManageAccessClickListener(SelectMediaActivity selectMediaActivity) {
        this.activity = selectMediaActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        SelectMediaCommunicator selectMediaCommunicator = this.activity.viewModel.communicator;
        // The view model sets its communicator to null in onDestroy, so a click after that does
        // nothing.
        if (selectMediaCommunicator != null) {
            selectMediaCommunicator.manageAccess();
        }
    }
}
