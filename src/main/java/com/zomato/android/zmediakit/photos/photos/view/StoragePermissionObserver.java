/*
 * Observer that switches the gallery between the permission prompt and the media grid according to
 * the storage permission status, and shows the manage-access button for partial access.
 */
package com.zomato.android.zmediakit.photos.photos.view;

import android.view.View;

import com.zomato.android.zcommons.permissions.StoragePermissionStatus;
import com.zomato.lifecycle.ObserverNullable;

public final class StoragePermissionObserver implements ObserverNullable {
    public final SelectMediaActivity activity;

    public StoragePermissionObserver(SelectMediaActivity selectMediaActivity) {
        this.activity = selectMediaActivity;
    }

    @Override // com.zomato.lifecycle.ObserverNullable
    public final void onChanged(Object value) {
        boolean denied;
        StoragePermissionStatus storagePermissionStatus = (StoragePermissionStatus) value;
        // Only DENIED hides the grid; any other status, null included, shows the grid and hides
        // the permission layout.
        if (storagePermissionStatus == StoragePermissionStatus.DENIED) {
            denied = true;
        } else {
            denied = false;
        }
        this.activity.binding.permissionLayout.setVisibility(denied ? View.VISIBLE : View.GONE);
        this.activity.binding.mediaGrid.setVisibility(denied ? View.GONE : View.VISIBLE);
        View view = this.activity.binding.manageAccessButton;
        // The manage-access button is shown only for PARTIAL.
        view.setVisibility(storagePermissionStatus == StoragePermissionStatus.PARTIAL ? View.VISIBLE : View.GONE);
    }
}
