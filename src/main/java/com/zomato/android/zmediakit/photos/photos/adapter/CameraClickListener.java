/*
 * Click handler for the grid's camera header. It reads the picker's source and selection limit
 * from the GalleryViewModel and asks the communicator to open the camera. It passes how many more
 * photos may be taken and the overall cap.
 */
package com.zomato.android.zmediakit.photos.photos.adapter;

import android.view.View;

import com.zomato.android.zmediakit.photos.photos.model.SelectMediaSource;
import com.zomato.android.zmediakit.photos.photos.viewmodel.GalleryViewModel;
import com.zomato.android.zmediakit.photos.photos.viewmodel.PhotoItemListenerAdapter;

public final class CameraClickListener implements View.OnClickListener {
    public final MediaGridAdapter adapter;

    public CameraClickListener(MediaGridAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View v) {
        // With no listener on the adapter, or no communicator, the click does nothing.
        PhotoItemListenerAdapter viewModel = adapter.viewModel;
        if (viewModel != null) {
            GalleryViewModel galleryViewModel = viewModel.galleryViewModel;
            if (galleryViewModel.communicator != null) {
                SelectMediaSource selectMediaSource = (SelectMediaSource) galleryViewModel.arguments.getSerializable("source");
                selectMediaSource = selectMediaSource != null ? selectMediaSource : SelectMediaSource.PHOTO_UPLOAD;
                // Outside edit profile the camera gets the remaining quota and the total limit:
                // maxSelectLimit 10 with 3 already selected gives openCameraActivity(7, 10). Edit
                // profile always gives (1, 1), and a missing "source" argument counts as
                // PHOTO_UPLOAD.
                int selectedMaxCount = 1;
                int maxPhotosToSelect;
                if (selectMediaSource != SelectMediaSource.EDIT_PROFILE) {
                    galleryViewModel = viewModel.galleryViewModel;
                    maxPhotosToSelect = galleryViewModel.maxSelectLimit - galleryViewModel.repository.getSelectedMediaSize();
                } else {
                    maxPhotosToSelect = 1;
                }
                if (selectMediaSource != SelectMediaSource.EDIT_PROFILE)
                    selectedMaxCount = viewModel.galleryViewModel.maxSelectLimit;

                viewModel.galleryViewModel.communicator.openCameraActivity(maxPhotosToSelect, selectedMaxCount);
            }
        }
    }
}
