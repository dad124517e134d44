/*
 * Media picker screen. onCreate builds a GalleryViewModel from the intent extras merged with any
 * saved state, wires its LiveData to observers and checks storage access. Any status other than
 * DENIED creates the album list once, and choosing an album hides that list. The action button
 * either sends the selection back or opens the selected-media screen with the source and the
 * selection. Camera captures and the selected-media screen's result come back through
 * onActivityResult. While camera permission is granted and the gallery shows a camera, a
 * CameraXPreview is rebuilt on every resume and cleaned on destroy.
 */
package com.zomato.android.zmediakit.photos.photos.view;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;

import com.zomato.android.zcommons.permissions.PermissionChecksHelper;
import com.zomato.android.zcommons.permissions.StoragePermissionStatus;
import com.zomato.android.zmediakit.R;
import com.zomato.android.zmediakit.databinding.FragmentSelectMediaBinding;
import com.zomato.android.zmediakit.photos.photos.MediaUtils;
import com.zomato.android.zmediakit.photos.photos.model.Photo;
import com.zomato.android.zmediakit.photos.photos.model.SelectMediaSource;
import com.zomato.android.zmediakit.photos.photos.viewmodel.AlbumsViewModel;
import com.zomato.android.zmediakit.photos.photos.viewmodel.GalleryViewModel;
import com.zomato.kits.zcommonscore.base.views.activities.BaseAppCompactActivity;
import com.zomato.ui.atomiclib.init.AtomicUiKit;

import java.util.ArrayList;

/**
 * The gallery picker used below Android 13: a grid of the device's photos and videos read from
 * MediaStore, an album list under the toolbar title, a camera tile and an action button that returns
 * the selection or opens the selected-media screen.
 */
public class SelectMediaActivity extends BaseAppCompactActivity implements AlbumsCommunicator {

    /**
     * What the gallery's view models ask of this screen.
     */
    public interface Communicator {
        void manageAccess();

        void openCameraActivity(int maxPhotosToSelect, int selectedMaxCount);

        void openSelectedMediaActivity(Bundle bundle);

        void openSelectedMediaActivityForResult(Bundle bundle);

        void setCameraSize(int size);

        void setPhotosResultForChat(ArrayList<Photo> photos);

        void setPreviewButtonVisibility(boolean isVisible);

        void setPhotosResult(ArrayList<Photo> photos);
    }

    /**
     * Set in onCreate; every later callback reads these, so they are null until onCreate has run.
     */
    public FragmentSelectMediaBinding binding;
    public GalleryViewModel viewModel;
    /**
     * Stays null until storage access is other than DENIED. onDestroy checks it for that reason.
     */
    public AlbumsViewModel albumsViewModel;
    public String manageAccessMessage;
    public String manageAccessTitle;
    /**
     * Refreshed on every resume from the live camera permission.
     */
    public boolean cameraAllowed;
    public CameraXPreview cameraPreview;

    /**
     * Registered as a field so registration happens while the activity is built, before it starts,
     * which the Activity Result API requires. Each answer to a permission request reaches
     * onStoragePermissionStatus.
     */
    private final ActivityResultLauncher<String[]> storagePermissionLauncher = registerForActivityResult(
            new ActivityResultContracts.RequestMultiplePermissions(),
            result -> onStoragePermissionStatus(PermissionChecksHelper.parseStorageGrantedPermissions(result)));

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = FragmentSelectMediaBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        manageAccessTitle = AtomicUiKit.getString(R.string.manage_access_title);
        manageAccessMessage = AtomicUiKit.getString(R.string.manage_access_message);
        // Saved state is merged over the extras, so a key present in both takes the saved value.
        Bundle arguments = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        if (savedInstanceState != null) {
            arguments.putAll(savedInstanceState);
        }
        viewModel = new GalleryViewModel(this, new SelectMediaCommunicator(this), arguments);
        viewModel.setupRecyclerView(binding.mediaGrid);
        viewModel.buttonText.observe(this, new ActionButtonTextObserver(this)::onChanged);
        viewModel.albumTitle.observe(this, new TitleTextObserver(this)::onChanged);
        viewModel.selectedCount.observe(this, new SelectedCountObserver(this)::onChanged);
        viewModel.scrollOffset.observe(this, new ToolbarOffsetObserver(this)::onChanged);
        viewModel.permissionStatus.observe(this, new StoragePermissionObserver(this)::onChanged);
        // Seeds the count observer with the current selection size, so the count is shown before
        // any tap.
        viewModel.selectedCount.setValue(viewModel.repository.getSelectedMediaSize());
        binding.manageAccessButton.setOnClickListener(new ManageAccessClickListener(this));
        binding.actionButton.setOnClickListener(this::onActionButtonClicked);
        binding.toolbarTitle.setOnClickListener(view -> binding.albumList.setVisibility(
                binding.albumList.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE));
        // Handles the status found now. If a request is made through the launcher, its answer
        // arrives later through the same method.
        onStoragePermissionStatus(PermissionChecksHelper.checkStoragePermissions(this, storagePermissionLauncher,
                true, null, viewModel.mediaType));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checked on each resume, since the grant can change while the screen is in the
        // background, for example from the camera screen.
        cameraAllowed = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
        if (cameraAllowed && viewModel.showCameraInGallery) {
            // The previous preview is cleaned before a new one is built, so each resume leaves
            // only one preview running.
            if (cameraPreview != null) {
                cameraPreview.clean();
            }
            cameraPreview = new CameraXPreview(this, this, binding.cameraPreviewView);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Writes the selection into outState. The next onCreate merges it back into the view
        // model's arguments.
        viewModel.repository.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        // Each helper is released before super.onDestroy. The null checks cover the camera and
        // album list never having been created.
        if (cameraPreview != null) {
            cameraPreview.clean();
        }
        if (albumsViewModel != null) {
            albumsViewModel.onDestroy();
        }
        viewModel.onDestroy();
        super.onDestroy();
    }

    /**
     * Media is read only once access is granted, fully or for the user's chosen items.
     */
    private void onStoragePermissionStatus(StoragePermissionStatus status) {
        viewModel.permissionStatus.setValue(status);
        // The null check means only the first non-DENIED status builds the album list, however
        // often the status is reported.
        if (status != StoragePermissionStatus.DENIED && albumsViewModel == null) {
            albumsViewModel = new AlbumsViewModel(this, this, MediaUtils.parseMediaType(viewModel.arguments.getString("media_type")));
            albumsViewModel.setupRecyclerView(binding.albumList);
        }
    }

    @Override
    public void onAlbumSelected(String albumName) {
        binding.albumList.setVisibility(View.GONE);
    }

    /**
     * Returns the selection where the source takes it straight away; otherwise the selected-media
     * screen shows it first (SHOW_PREVIEW skips that screen).
     */
    private void onActionButtonClicked(View view) {
        // A true result means the selection was already returned and nothing more is done. The
        // argument is false when showPreview is set. A null communicator leaves the screen unable
        // to open anything.
        if (viewModel.sendSelectionResult(!viewModel.showPreview) || viewModel.communicator == null) {
            return;
        }
        SelectMediaSource source = (SelectMediaSource) viewModel.arguments.getSerializable("source");
        Bundle bundle = new Bundle();
        // A missing source is passed on as PHOTO_UPLOAD, and the branch below treats it the same
        // way.
        bundle.putSerializable("source", source != null ? source : SelectMediaSource.PHOTO_UPLOAD);
        bundle.putSerializable("selected_media_photo_list", viewModel.repository.getSelectedMedia());
        if (source == null || source == SelectMediaSource.PHOTO_UPLOAD) {
            viewModel.communicator.openSelectedMediaActivity(bundle);
        } else {
            // Other sources open the selected-media screen for a result. onActivityResult forwards
            // that result to this screen's caller.
            viewModel.communicator.openSelectedMediaActivityForResult(bundle);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and results without data are dropped for both request codes.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        if (requestCode == 1) {
            // Captures from CameraActivity join the selection.
            ArrayList<String> imagePaths = data.getStringArrayListExtra(CameraActivity.IMAGE_PATHS);
            if (imagePaths != null) {
                for (String path : imagePaths) {
                    viewModel.repository.selectPhoto(new Photo(path));
                }
            }
            // The count and button visibility are refreshed once, after every returned path has
            // been selected.
            viewModel.selectedCount.setValue(viewModel.repository.getSelectedMediaSize());
            viewModel.updateButtonVisibility();
        } else if (requestCode == 6969) {
            // The selected-media screen's result goes back to this screen's caller.
            setResult(Activity.RESULT_OK, data);
            finish();
        }
    }
}
