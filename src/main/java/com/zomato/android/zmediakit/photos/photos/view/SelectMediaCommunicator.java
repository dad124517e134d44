/*
 * Implements the activity's Communicator callbacks: it shows the manage-access alert, launches the
 * camera screen, sizes the camera and toolbar views, toggles the action button, and returns the
 * chosen media to the caller. Every method acts on the one SelectMediaActivity passed at
 * construction, reading its binding, intent extras and cameraAllowed flag. Both result methods set
 * RESULT_OK and then finish the activity, so nothing should run on it after they return.
 */
package com.zomato.android.zmediakit.photos.photos.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.zomato.android.zcommons.permissions.PermissionChecks;
import com.zomato.android.zcommons.permissions.PermissionDialogUiHelper;
import com.zomato.android.zmediakit.init.ZMediaKit;
import com.zomato.android.zmediakit.photos.photos.model.Photo;
import com.zomato.ui.atomiclib.utils.ViewUtilsKt;

import java.util.ArrayList;
import java.util.Iterator;

public final class SelectMediaCommunicator implements SelectMediaActivity.Communicator {
    public final SelectMediaActivity activity;

    public SelectMediaCommunicator(SelectMediaActivity selectMediaActivity) {
        this.activity = selectMediaActivity;
    }

    @Override // com.zomato.android.zmediakit.photos.photos.view.SelectMediaActivity.Communicator
    public final void manageAccess() {
        SelectMediaActivity selectMediaActivity = this.activity;
        // The alert text comes from the activity's manageAccessMessage and manageAccessTitle
        // fields.
        PermissionDialogUiHelper.showManageAccessAlert(selectMediaActivity, selectMediaActivity.manageAccessMessage, selectMediaActivity.manageAccessTitle);
    }

    @Override // com.zomato.android.zmediakit.photos.photos.view.SelectMediaActivity.Communicator
    public final void openCameraActivity(int maxPhotosToSelect, int selectedMaxCount) {
        SelectMediaActivity selectMediaActivity = this.activity;
        // Without camera permission the call only logs the request and asks for permission, and
        // the camera screen is not opened.
        if (!selectMediaActivity.cameraAllowed) {
            ZMediaKit.INSTANCE.getCommunicator().trackCameraPermissionAskedFromGallery();
            PermissionChecks.checkCameraPermission(this.activity);
            return;
        }
        // The flag is reset before launching, so the next call goes through the permission branch
        // again unless the flag is set back to true.
        selectMediaActivity.cameraAllowed = false;
        CameraXPreview cameraXPreview = selectMediaActivity.cameraPreview;
        // The live preview is cleaned before the camera screen starts.
        if (cameraXPreview != null) {
            cameraXPreview.clean();
        }
        Intent intent = new Intent(this.activity, CameraActivity.class);
        intent.putExtra("limit", maxPhotosToSelect);
        intent.putExtra("max_number_images", selectedMaxCount);
        intent.putExtra("media_type", this.activity.getIntent().getStringExtra("media_type"));
        // Recording limits fall back in two steps: an explicit max_recording_seconds extra wins,
        // then max_video_seconds_allowed, then the CameraActivity default. With only
        // max_video_seconds_allowed set to 30, the camera gets 30.
        int maxVideoSeconds = this.activity.getIntent().getIntExtra("max_video_seconds_allowed", CameraActivity.DEFAULT_MAX_RECORDING_SECONDS_ALLOWED);
        int minVideoSeconds = this.activity.getIntent().getIntExtra("min_video_seconds_allowed", CameraActivity.DEFAULT_MIN_RECORDING_SECONDS_ALLOWED);
        intent.putExtra("max_recording_seconds", this.activity.getIntent().getIntExtra("max_recording_seconds", maxVideoSeconds));
        intent.putExtra("min_recording_seconds", this.activity.getIntent().getIntExtra("min_recording_seconds", minVideoSeconds));
        // Request code 1 identifies the camera result when it comes back to this activity.
        this.activity.startActivityForResult(intent, 1);
    }

    @Override // com.zomato.android.zmediakit.photos.photos.view.SelectMediaActivity.Communicator
    public final void openSelectedMediaActivity(Bundle bundle) {
        ZMediaKit.INSTANCE.getCommunicator().openSelectedMediaActivity(this.activity, bundle, false);
    }

    @Override // com.zomato.android.zmediakit.photos.photos.view.SelectMediaActivity.Communicator
    public final void openSelectedMediaActivityForResult(Bundle bundle) {
        ZMediaKit.INSTANCE.getCommunicator().openSelectedMediaActivityForResult(this.activity, bundle, false);
    }

    @Override // com.zomato.android.zmediakit.photos.photos.view.SelectMediaActivity.Communicator
    public final void setCameraSize(int size) {
        // The same size is applied to the camera container, toolbar layout and preview container;
        // GalleryViewModel passes its grid cell size here.
        ViewUtilsKt.setLayoutSize(this.activity.binding.cameraContainer, size);
        ViewUtilsKt.setLayoutSize(this.activity.binding.toolbarLayout, size);
        ViewUtilsKt.setLayoutSize(this.activity.binding.previewContainer, size);
    }

    @Override // com.zomato.android.zmediakit.photos.photos.view.SelectMediaActivity.Communicator
    public final void setPhotosResultForChat(ArrayList<Photo> photos) {
        Intent intent = new Intent();
        // Only each photo's image URI is returned, not the Photo objects, under
        // selected_media_string_list.
        ArrayList imageUris = new ArrayList();
        Iterator<Photo> it = photos.iterator();
        while (it.hasNext()) {
            imageUris.add(it.next().getImageUri());
        }
        intent.putExtra("selected_media_string_list", imageUris);
        // The activity finishes at once so the caller gets the result.
        this.activity.setResult(Activity.RESULT_OK, intent);
        this.activity.finish();
    }

    @Override // com.zomato.android.zmediakit.photos.photos.view.SelectMediaActivity.Communicator
    public final void setPreviewButtonVisibility(boolean isVisible) {
        // GalleryViewModel calls this with whether the current selection has reached its minimum
        // count.
        ViewUtilsKt.animateButtonVisibility(this.activity.binding.actionButton, isVisible);
    }

    @Override // com.zomato.android.zmediakit.photos.photos.view.SelectMediaActivity.Communicator
    public final void setPhotosResult(ArrayList<Photo> photos) {
        Activity hostActivity = this.activity;
        Intent intent = new Intent();
        Intent launchIntent = hostActivity.getIntent();
        // Any serializable value the caller passed under extra is copied into the result; if there
        // is no launch intent, it is left out.
        if (launchIntent != null) {
            intent.putExtra("extra", launchIntent.getSerializableExtra("extra"));
        }
        // Full Photo objects are returned here, unlike the chat path, which returns only URIs.
        intent.putExtra("selected_media_photo_list", photos);
        hostActivity.setResult(Activity.RESULT_OK, intent);
        hostActivity.finish();
    }
}
