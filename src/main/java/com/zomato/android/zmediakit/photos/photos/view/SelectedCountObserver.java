/*
 * Observer that reacts to the selected-item count: it enables the action button and writes a count
 * label whose wording depends on the media type named in the view model's arguments.
 */
package com.zomato.android.zmediakit.photos.photos.view;

import android.widget.TextView;

import com.zomato.android.zmediakit.R;
import com.zomato.android.zmediakit.photos.photos.MediaUtils;
import com.zomato.android.zmediakit.photos.photos.model.MediaType;
import com.zomato.android.zmediakit.photos.photos.viewmodel.GalleryViewModel;
import com.zomato.lifecycle.ObserverNullable;
import com.zomato.ui.atomiclib.init.AtomicUiKit;

public final class SelectedCountObserver implements ObserverNullable {
    public final SelectMediaActivity activity;

    public SelectedCountObserver(SelectMediaActivity selectMediaActivity) {
        this.activity = selectMediaActivity;
    }

    @Override // com.zomato.lifecycle.ObserverNullable
    public final void onChanged(Object value) {
        String label;
        Integer count = (Integer) value;
        // The button is enabled for any nonzero count and disabled at zero.
        this.activity.binding.actionButton.setEnabled(count.intValue() != 0);
        SelectMediaActivity selectMediaActivity = this.activity;
        TextView textView = selectMediaActivity.binding.selectedCountText;
        GalleryViewModel galleryViewModel = selectMediaActivity.viewModel;
        int selectedCount = count.intValue();
        // A media type of VIDEOS or IMAGES_AND_VIDEOS picks video or mixed wording; any other type
        // uses the photo strings.
        MediaType parseMediaType = MediaUtils.parseMediaType(galleryViewModel.arguments.getString("media_type"));
        if (selectedCount == 0) {
            // A null label clears the count text when nothing is selected.
            label = null;
        } else if (selectedCount != 1) {
            // Counts other than 0 and 1 use the plural strings with the count filled in; for
            // example, 3 with VIDEOS formats multiple_videos_selected with 3.
            switch (parseMediaType) {
                case VIDEOS:
                    label = AtomicUiKit.getString(R.string.multiple_videos_selected, Integer.valueOf(selectedCount));
                    break;
                case IMAGES_AND_VIDEOS:
                    label = AtomicUiKit.getString(R.string.multiple_media_selected, Integer.valueOf(selectedCount));
                    break;
                default:
                    label = AtomicUiKit.getString(R.string.multiple_photos_selected, Integer.valueOf(selectedCount));
                    break;
            }
        } else {
            // Exactly one item uses the singular strings, which take no argument.
            switch (parseMediaType) {
                case VIDEOS:
                    label = AtomicUiKit.getString(R.string.one_video_selected);
                    break;
                case IMAGES_AND_VIDEOS:
                    label = AtomicUiKit.getString(R.string.one_media_selected);
                    break;
                default:
                    label = AtomicUiKit.getString(R.string.one_photo_selected);
                    break;
            }
        }
        textView.setText(label);
    }
}
