/*
 * Holds the media picker's selection and turns launch and user events into UI signals.
 * processIntent adds or removes URIs in selectedMedia and then calls updateState. While the
 * minimum is unmet, updateState republishes the grid items and the bottom-button state through
 * StateFlows; once it is met, it emits a result Bundle or a preview list. Launch routing to the
 * camera, gallery or chooser goes out through LiveData flags. Several branches set LiveData values
 * directly, so processIntent and updateState must run on the main thread.
 */
package com.zomato.android.zmediakit.mediapicker.viewmodel

import android.net.Uri
import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.zomato.android.zmediakit.R
import com.zomato.android.zmediakit.init.ZMediaKit
import com.zomato.android.zmediakit.mediapicker.repo.AddNewMediaData
import com.zomato.android.zmediakit.mediapicker.repo.BaseMediaData
import com.zomato.android.zmediakit.mediapicker.repo.SelectMediaActivityHolder
import com.zomato.android.zmediakit.mediapicker.repo.SelectedImageData
import com.zomato.android.zmediakit.mediapicker.view.SelectMediaInitModel
import com.zomato.android.zmediakit.photos.photos.model.Photo
import com.zomato.android.zmediakit.photos.photos.model.SelectMediaSource
import com.zomato.ui.atomiclib.utils.rv.data.UniversalRvData
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * initModel fixes the source, limits, page action and preview mode for the whole session.
 */
class MediaPickerViewModel2(
    val initModel: SelectMediaInitModel,
    val resourceProvider: SelectMediaActivityHolder,
    val curator: MediaPickerViewModel
) :
    ViewModel() {

    /**
     * Starts disabled and hidden with empty text until updateState finds the selection
     * unsatisfied.
     */
    private val _uiState = MutableStateFlow<SelectMediaBottomButtonState>(SelectMediaBottomButtonState(false, false, ""))
    val uiState: StateFlow<SelectMediaBottomButtonState> = _uiState.asStateFlow()

    private val _rvItems = MutableStateFlow<List<UniversalRvData>>(emptyList())
    val rvItems: StateFlow<List<UniversalRvData>> = _rvItems.asStateFlow()

    /**
     * These three flags are only ever set to true, each telling the view to open the chooser,
     * camera or gallery.
     */
    private val _showSourceChooser = MutableLiveData<Boolean>()
    val sourceChooser: LiveData<Boolean> = _showSourceChooser

    private val _openCamera = MutableLiveData<Boolean>()
    val openCamera: LiveData<Boolean> = _openCamera

    private val _openGallery = MutableLiveData<Boolean>()
    val openGallery: LiveData<Boolean> = _openGallery

    private val _previewPhotoList: MutableLiveData<ArrayList<Photo>> = MutableLiveData()
    val previewPhotoList: LiveData<ArrayList<Photo>> = _previewPhotoList


    private val _result = MutableLiveData<Bundle>()
    val result = _result

    private val _finishWithRedirection: MutableLiveData<Any> = MutableLiveData()

    /**
     * Preselected photos from initModel come first, then one Photo per selectedMedia entry in pick
     * order, so two preselected and one picked give three.
     */
    private fun buildPhotoList(): ArrayList<Photo> {
        val photos: ArrayList<Photo> = ArrayList()
        if (initModel.selectedPhotoList != null) {
            for (photo in initModel.selectedPhotoList!!) {
                photos.add(photo)
            }
        }
        for (media in selectedMedia) {
            photos.add(Photo(media.mediaUri))
        }
        return photos
    }

    /**
     * EDIT_PROFILE caps at one item, and any other source uses initModel.maxSelectLimit as is.
     */
    val maxSelectionCount: Int
        get() {
        when (initModel.selectedMediaSource) {
            SelectMediaSource.EDIT_PROFILE -> {
                return 1
            }

            else -> {
                return initModel.maxSelectLimit
            }
        }
    }

    /**
     * With a minSelectLimit of 0 an empty selection already counts as satisfied, so updateState
     * goes straight to the result path.
     */
    fun isSelectionSatisfied(): Boolean {
        when (initModel.selectedMediaSource) {
            SelectMediaSource.EDIT_PROFILE -> {
                return selectedMedia.size >= 1
            }

            else -> {
                return selectedMedia.size >= initModel.minSelectLimit
            }
        }
    }


    fun processIntent(intent: MediaPickerIntent) {
        when (intent) {
            is MediaPickerIntent.OnMediaSelected -> {
                intent.imageUri?.let {
                    addMedia(it)
                }
                updateState()
            }

            is MediaPickerIntent.OnMultipleMediaSelected -> {
                // A null or empty list adds nothing but still refreshes state.
                if (!intent.imageUris.isNullOrEmpty()) {
                    for (uri in intent.imageUris) {
                        addMedia(uri)
                    }
                }
                updateState()
            }

            is MediaPickerIntent.OnMediaRemoved -> {
                // removeMedia calls updateState itself.
                removeMedia(intent.mediaData)
            }

            is MediaPickerIntent.OnMediaCapturedFromCamera -> {
                if (!intent.imageUris.isNullOrEmpty()) {
                    for (imageUri in intent.imageUris) {
                        addMedia(imageUri)
                    }
                }
                updateState()
            }

            is MediaPickerIntent.InitialInformaticsScreen -> {
                // A blank pageAction shows the chooser, and unknown values fall back to the
                // gallery.
                if (initModel.pageAction.isNullOrBlank()) {
                    _showSourceChooser.postValue(true)
                } else if (initModel.pageAction == "pick_from_gallery") {
                    _openGallery.postValue(true)
                } else if (initModel.pageAction == "pick_from_camera") {
                    _openCamera.postValue(true)
                } else {
                    _openGallery.value = true
                }
            }

            is MediaPickerIntent.OnNewMediaSourceSelected -> {
                // Any other source, including null, triggers nothing.
                when (intent.source) {
                    "pick_from_gallery" -> {
                        _openGallery.postValue(true)
                    }

                    "pick_from_camera" -> {
                        _openCamera.postValue(true)
                    }
                }
            }

            is MediaPickerIntent.OnMediaPreviewCompleted -> {
                // A null list is passed through as is.
                _previewPhotoList.value = intent.photos
            }
        }
    }

    /**
     * Duplicates are kept, since addMedia does not check for an existing URI.
     */
    val selectedMedia = ArrayList<SelectedMediaData>()

    /**
     * Only the unsatisfied branch refreshes the grid and the button; once the selection is
     * satisfied, the grid keeps its last items.
     */
    fun updateState() {
        if (!isSelectionSatisfied()) {
            // Retries until compareAndSet replaces the value read at the start of the pass. With
            // min 3, max 5 and 2 picked, 3 slots stay free, so two image tiles plus the add tile
            // are published.
            while (true) {
                val oldList = _rvItems.value
                // Show the add-media tile while more items can still be picked
                val condition = if (selectedMedia.isNullOrEmpty()) {
                    maxSelectionCount > 0
                } else if (selectedMedia.size >= maxSelectionCount) {
                    false
                } else {
                    (maxSelectionCount - selectedMedia.size) > 0
                }
                val newList = ArrayList<UniversalRvData>()
                for (media in selectedMedia) {
                    newList.add(SelectedImageData(media.mediaId.toString(), media.mediaUri))
                }
                if (condition)
                    newList.add(AddNewMediaData())
                if (_rvItems.compareAndSet(oldList, newList)) {
                    break
                }
            }

            // Here isEnabled is always false, and the button is hidden only for EDIT_PROFILE with
            // skipPreview. The text is the preview label, or the proceed label when skipPreview is
            // set.
            while (true) {
                val oldState = _uiState.value
                // The button is hidden when the selection finishes without a preview step
                val newState = SelectMediaBottomButtonState(
                    isSelectionSatisfied(),
                    (!(initModel.selectedMediaSource == SelectMediaSource.EDIT_PROFILE && initModel.skipPreview)) && !(initModel.skipPreview && isSelectionSatisfied() && (initModel.selectedMediaSource == SelectMediaSource.EDIT_PROFILE || maxSelectionCount == 1)),
                    if (!initModel.skipPreview) resourceProvider.activity.getString(R.string.selected_media_preview) else resourceProvider.activity.getString(
                        R.string.proceed
                    )
                )
                if (_uiState.compareAndSet(oldState, newState)) {
                    break
                }
            }
        } else {
            // With preview enabled, a completed selection is tracked and delivered as the result
            // Bundle.
            if (!initModel.skipPreview) {
                val bundle = Bundle()
                bundle.putSerializable(
                    "source",
                    initModel.selectedMediaSource
                )
                ZMediaKit.communicator.trackMediaSelectedCompleteEvent(initModel.selectedMediaSource)
                // Name and id are added only for PHOTO_UPLOAD, and a null resId is written as 0.
                if (initModel.selectedMediaSource == SelectMediaSource.PHOTO_UPLOAD) {
                    bundle.putString("res_name", initModel.resName)
                    bundle.putInt("res_id", initModel.resId ?: 0)
                }
                bundle.putSerializable(
                    "selected_media_photo_list",
                    buildPhotoList()
                )
                _result.value = bundle
            } else {
                // With skipPreview set, the picks go to the preview list instead.
                if (isSelectionSatisfied()) {
                    _previewPhotoList.value = buildPhotoList()
                }
            }
        }
    }

    /**
     * Both overloads store only the URI string and do not refresh state, so callers must call
     * updateState.
     */
    fun addMedia(imageUri: Uri) {
        selectedMedia.add(SelectedMediaData(imageUri.toString()))
    }

    fun addMedia(imageUri: String) {
        selectedMedia.add(SelectedMediaData(imageUri))
    }

    /**
     * Compares URIs case-insensitively, and a null data or URI matches nothing because a non-null
     * string never equals null.
     */
    private fun isSameMedia(data: BaseMediaData?, it: SelectedMediaData): Boolean {
        return it.mediaUri.equals(data?.getMediaUri(), true)
    }

    fun removeMedia(data: BaseMediaData?) {
        // Removes every matching entry, so duplicates are dropped together.
        selectedMedia.removeIf { isSameMedia(data, it) }
        updateState()
    }

    /**
     * Accepts MediaPickerViewModel2 or any of its supertypes, and any other class throws
     * IllegalArgumentException.
     */
    class MediaPickerViewModelFactory(
        val initModel: SelectMediaInitModel,
        val resourceProvider: SelectMediaActivityHolder,
        val curator: MediaPickerViewModel
    ) : ViewModelProvider.NewInstanceFactory() {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            if (modelClass.isAssignableFrom(MediaPickerViewModel2::class.java)) {
                return modelClass.cast(
                    MediaPickerViewModel2(
                        initModel,
                        resourceProvider,
                        curator
                    )
                )!!
            } else {
                throw IllegalArgumentException("Unknown Class Name!")
            }
        }
    }
}
