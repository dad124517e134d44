/*
 * View model for the media grid: it reads limits, media type and flags from the launch Bundle,
 * sizes a three-column grid, and keeps a MediaGridAdapter in step with the MediaRepository it
 * observes. Screen state is exposed as MutableLiveData, and actions on the activity go through the
 * SelectMediaCommunicator. The communicator must be non-null when the constructor runs; onDestroy
 * clears it, removes the repository observer and detaches the adapter listener.
 */
package com.zomato.android.zmediakit.photos.photos.viewmodel;

import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zomato.android.zcommons.permissions.StoragePermissionMediaType;
import com.zomato.android.zcommons.permissions.StoragePermissionStatus;
import com.zomato.android.zmediakit.photos.photos.MediaUtils;
import com.zomato.android.zmediakit.photos.photos.adapter.MediaGridAdapter;
import com.zomato.android.zmediakit.photos.photos.model.MediaRepository;
import com.zomato.android.zmediakit.photos.photos.model.SelectMediaSource;
import com.zomato.android.zmediakit.photos.photos.view.SelectMediaCommunicator;
import com.zomato.ui.atomiclib.R;
import com.zomato.ui.atomiclib.init.AtomicUiKit;
import com.zomato.ui.atomiclib.utils.ViewUtilsKt;
import com.zomato.ui.atomiclib.utils.rv.RecyclerViewPauseOnScrollListener;
import com.zomato.ui.atomiclib.utils.viewmodel.RecyclerViewViewModel;

import java.util.Observable;
import java.util.Observer;

public final class GalleryViewModel extends RecyclerViewViewModel implements Observer {
    public final Bundle arguments;
    public final MediaGridAdapter adapter;
    public final Context context;
    public SelectMediaCommunicator communicator;
    public final int itemSize;
    /**
     * Default upper limit; the constructor replaces it with maximum_media_select_limit, which
     * itself defaults to 10.
     */
    public int maxSelectLimit = 10;
    public final StoragePermissionMediaType mediaType;
    /**
     * Lower limit used by updateButtonVisibility; it is read from minimum_media_select_limit, with
     * a default of 0.
     */
    public int minSelectLimit = 0;
    public final MediaRepository repository;
    public final boolean showCameraInGallery;
    public final boolean showPreview;
    public final MutableLiveData buttonText = new MutableLiveData<>();
    public final MutableLiveData<String> selectedAlbumName = new MutableLiveData<>();
    /**
     * albumTitle is the same LiveData object as selectedAlbumName, so a post to either is seen
     * through both; the same holds for each paired field below.
     */
    public final MutableLiveData albumTitle = selectedAlbumName;
    public final MutableLiveData<Integer> selectedCount = new MutableLiveData<>();
    public final MutableLiveData selectedCountData = selectedCount;
    public final MutableLiveData<Integer> scrollOffset = new MutableLiveData<>();
    public final MutableLiveData scrollOffsetData = scrollOffset;
    public final MutableLiveData<StoragePermissionStatus> permissionStatus = new MutableLiveData<>();
    public final MutableLiveData permissionStatusData = permissionStatus;

    public GalleryViewModel(Context context, SelectMediaCommunicator selectMediaCommunicator, Bundle bundle) {
        String mediaTypeName;
        this.communicator = selectMediaCommunicator;
        this.arguments = bundle;
        this.showCameraInGallery = bundle.getBoolean("should_show_camera_in_gallery", true);
        this.maxSelectLimit = bundle.getInt("maximum_media_select_limit", 10);
        this.minSelectLimit = bundle.getInt("minimum_media_select_limit", 0);
        String mediaTypeExtra = bundle.getString("media_type");
        if (mediaTypeExtra == null) {
            mediaTypeName = "media_type_image";
        } else {
            mediaTypeName = mediaTypeExtra;
        }
        // A missing media_type counts as media_type_image, and any unrecognised value also maps to
        // IMAGES.
        this.mediaType = mediaTypeName.equals("media_type_image_and_video") ? StoragePermissionMediaType.IMAGES_AND_VIDEOS : mediaTypeName.equals("media_type_video") ? StoragePermissionMediaType.VIDEOS : StoragePermissionMediaType.IMAGES;
        this.context = context;
        // The cell size subtracts four side paddings from the screen width and splits the rest
        // into three columns: a 1080-pixel screen with 12-pixel padding gives (1080 - 48) / 3 =
        // 344.
        this.itemSize = (ViewUtilsKt.getScreenWidth(context) - (AtomicUiKit.getDimensionPixelOffset(R.dimen.nitro_side_padding) * 4)) / 3;
        // This call needs a non-null communicator; it sizes the camera, toolbar and preview views
        // to one grid cell.
        this.communicator.setCameraSize(this.itemSize);
        this.adapter = new MediaGridAdapter();
        this.adapter.itemHeight = this.itemSize;
        this.adapter.viewModel = new PhotoItemListenerAdapter(this);
        this.repository = MediaRepository.getInstance(context, null, MediaUtils.parseMediaType(bundle.getString("media_type")));
        // Saved state in the bundle is restored before observing starts and before the selected
        // album is read for the title.
        this.repository.onRestoreInstanceState(bundle);
        this.repository.addObserver(this);
        this.albumTitle.postValue(this.repository.getSelectedAlbum());
        boolean showPreview = bundle.getBoolean("SHOW_PREVIEW", false);
        this.showPreview = showPreview;
        // With SHOW_PREVIEW set, the button reads done; otherwise it uses the
        // selected_media_preview string.
        this.buttonText.postValue(AtomicUiKit.getString(showPreview ? com.zomato.android.zmediakit.R.string.done : com.zomato.android.zmediakit.R.string.selected_media_preview));
    }

    /**
     * Returns true when a result was sent, which finishes the activity, and false when nothing was
     * sent. A null source counts as PHOTO_UPLOAD.
     */
    public final boolean sendSelectionResult(boolean showsPreviewScreen) {
        SelectMediaSource selectMediaSource = (SelectMediaSource) this.arguments.getSerializable("source");
        if (selectMediaSource == null) {
            selectMediaSource = SelectMediaSource.PHOTO_UPLOAD;
        }
        // CHAT without a preview screen returns only image URIs; CHAT with a preview returns
        // false.
        if (selectMediaSource == SelectMediaSource.CHAT && !showsPreviewScreen) {
            this.communicator.setPhotosResultForChat(this.repository.getSelectedMedia());
            return true;
        } else if (selectMediaSource != SelectMediaSource.WRITE_REVIEW && ((selectMediaSource != SelectMediaSource.EDIT_PROFILE && selectMediaSource != SelectMediaSource.ZFE_SHEET) || showsPreviewScreen)) {
            return false;
        } else {
            this.communicator.setPhotosResult(this.repository.getSelectedMedia());
            return true;
        }
    }

    @Override // com.zomato.ui.atomiclib.utils.viewmodel.RecyclerViewViewModel
    public final RecyclerView.LayoutManager createLayoutManager(Context context) {
        return new GridLayoutManager(context, 3);
    }

    @Override // com.zomato.ui.atomiclib.utils.viewmodel.RecyclerViewViewModel
    public final RecyclerView.Adapter getAdapter() {
        return this.adapter;
    }

    @Override // com.zomato.ui.atomiclib.utils.viewmodel.RecyclerViewViewModel
    public final RecyclerView.OnScrollListener getScrollListenerForLoadMore() {
        // The inner listener posts the recycler's vertical scroll offset on every scroll, and the
        // pause-on-scroll helper wraps it.
        return RecyclerViewPauseOnScrollListener.getPauseScrollListener(new RecyclerView.OnScrollListener() {
            @Override // androidx.recyclerview.widget.RecyclerView.OnScrollListener
            public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                GalleryViewModel.this.scrollOffset.postValue(Integer.valueOf(recyclerView.computeVerticalScrollOffset()));
            }
        });
    }

    @Override // com.zomato.ui.atomiclib.utils.viewmodel.RecyclerViewViewModel
    public final void onDestroy() {
        super.onDestroy();
        // After this the communicator is null, and both updateButtonVisibility and
        // sendSelectionResult dereference it.
        this.communicator = null;
        this.repository.deleteObserver(this);
        this.adapter.viewModel = null;
    }

    @Override // java.util.Observer
    public final void update(Observable observable, Object arg) {
        // Non-Integer arguments are ignored. Code 1 fills the adapter only while it is empty, code
        // 2 always reloads, code 4 also posts the new album name, and other Integers reload
        // nothing; every Integer then refreshes the button visibility.
        if (arg != null && (arg instanceof Integer)) {
            int code = ((Integer) arg).intValue();
            if (code == 1) {
                if (this.adapter.getItemCount() == 0) {
                    this.adapter.setItems(this.repository.getMediaList(this.showCameraInGallery));
                }
            } else if (code != 2) {
                if (code == 4) {
                    this.selectedAlbumName.postValue(this.repository.getSelectedAlbum());
                    this.adapter.setItems(this.repository.getMediaList(this.showCameraInGallery));
                }
            } else {
                this.adapter.setItems(this.repository.getMediaList(this.showCameraInGallery));
            }
            updateButtonVisibility();
        }
    }

    public final void updateButtonVisibility() {
        // A missing count is treated as 0, and the button shows once the count reaches
        // minSelectLimit: with a minimum of 2, one selection hides it and two show it.
        this.communicator.setPreviewButtonVisibility((this.selectedCountData.getValue() != null ? ((Integer) this.selectedCountData.getValue()).intValue() : 0) >= this.minSelectLimit);
    }
}
