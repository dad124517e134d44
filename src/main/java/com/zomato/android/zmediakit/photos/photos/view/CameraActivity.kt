/*
 * Runs an in-app camera screen that captures photos or videos into app-private files. It keeps
 * their URIs in a MediaPickerViewModel list and returns that list to the caller as a string-array
 * result. onCreate binds the views, obtains the view model, applies the intent extras in
 * setupViews and then registers the LiveData observers. Camera mode, capture results and the
 * captured list all change through those observers rather than at the click site. CameraXPreview
 * reports each capture into viewModel.captureResult, whose observer appends the URI to selectedIds
 * and reposts the list, which rebuilds the horizontal previews. Leaving through save or back
 * either returns the paths directly or first hands them to SaveImagesTask when copyToGallery is
 * set.
 */
package com.zomato.android.zmediakit.photos.photos.view

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.AsyncTask
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.transition.Slide
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.camera.core.ImageCapture
import androidx.core.graphics.BlendModeColorFilterCompat
import androidx.core.graphics.BlendModeCompat
import androidx.core.net.toFile
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zomato.android.zcommons.permissions.PermissionChecks
import com.zomato.android.zcommons.permissions.PermissionDialogHelper
import com.zomato.android.zcommons.permissions.PermissionDialogInfo
import com.zomato.android.zmediakit.R
import com.zomato.android.zmediakit.init.ZMediaKit
import com.zomato.android.zmediakit.photos.photos.MediaUtils
import com.zomato.android.zmediakit.photos.photos.model.CameraPreviewItemData
import com.zomato.android.zmediakit.photos.photos.model.MediaType
import com.zomato.android.zmediakit.photos.photos.model.PreviewItemDataType
import com.zomato.android.zmediakit.photos.photos.rv.renderers.CameraPreviewRenderer
import com.zomato.android.zmediakit.photos.photos.tasks.SaveImagesTask
import com.zomato.android.zmediakit.photos.photos.viewmodel.MediaPickerViewModel
import com.zomato.android.zmediakit.utils.ActivityViewUtils
import com.zomato.android.zmediakit.utils.FileUtils
import com.zomato.kits.zcommonscore.base.views.activities.BaseActivity
import com.zomato.lifecycle.observeNullable
import com.zomato.sushilib.utils.theme.ResourceThemeResolver
import com.zomato.ui.atomiclib.atom.ZIconFontTextView
import com.zomato.ui.atomiclib.atom.ZTextView
import com.zomato.ui.atomiclib.init.AtomicUiKit
import com.zomato.ui.atomiclib.snippets.dialog.ZCustomDialog
import com.zomato.ui.atomiclib.utils.FadeTouchListener
import com.zomato.ui.atomiclib.utils.getColorFromAttr
import com.zomato.ui.atomiclib.utils.rv.adapter.UniversalAdapter
import com.zomato.ui.atomiclib.utils.rv.data.UniversalRvData
import com.zomato.ui.atomiclib.utils.rv.helper.UniversalDiffCallback
import com.zomato.ui.atomiclib.utils.rv.viewrenderer.base.ViewRenderer
import com.zomato.ui.atomiclib.utils.setPartiallyRoundedRectangleBackgroundDrawableWithStroke
import com.zomato.ui.atomiclib.utils.setRoundedRectangleBackgroundDrawable
import java.io.File

/**
 * View fields are nullable and mostly accessed through ?., so a view the layout lacks leaves its
 * feature inert rather than throwing.
 */
class CameraActivity : BaseActivity() {
    private var actionText: ZIconFontTextView? = null
    private var backArrow: ZIconFontTextView? = null
    private var photoButton: ZTextView? = null
    private var videoTime: ZTextView? = null
    private var videoButton: ZTextView? = null
    private var mediaTypeLayout: LinearLayout? = null
    private var flashButton: ZIconFontTextView? = null
    private var cameraButton: ZTextView? = null
    private var progressBar: ProgressBar? = null
    private var progressContainer: FrameLayout? = null
    private var mediaRecyclerView: RecyclerView? = null
    /**
     * Assigned in setupViews during onCreate, and both save paths pass it to SaveImagesTask, so it
     * must be set before either of them runs.
     */
    private lateinit var imagesMovedListener: OnImagesMovedListener
    private var cameraPreview: CameraXPreview? = null
    /**
     * Stays null if onCreate finds the activity already finishing or destroyed; then every ?. use
     * below does nothing, and counts and limits fall back to the companion defaults.
     */
    var viewModel: MediaPickerViewModel? = null
    /**
     * Bound to the main looper, so timer ticks run on the UI thread, where videoTime can be
     * updated; it is created on first use.
     */
    private val timerHandler: Handler by lazy { createMainHandler() }

    // Ticks once a second while recording and stops the recording at the maximum duration
    private val timerRunnable = object : Runnable {
        override fun run() {
            if (recordedSeconds() >= maxRecordingSeconds()) {
                ActivityViewUtils.showToast(this@CameraActivity, AtomicUiKit.getString(R.string.max_video_time_reached))
                stopRecording()
            } else {
                // elapsedRecordingSeconds counts the seconds while recording. It is
                // reset to -1 before the first tick, so the immediate first run shows 0 and each
                // later tick adds one. With the default maximum of 30, the tick that finds 30
                // stops recording, one tick after 30 was displayed.
                viewModel?.let { it.elapsedRecordingSeconds++ }
                videoTime?.text = FileUtils.getTimeString(recordedSeconds() * 1000L)
                // Reposting stops once the activity is finishing or destroyed, or when the preview
                // no longer reports recording; onCaptureResult also drops every pending tick in
                // video mode.
                if (!isFinishing() and !isDestroyed() && cameraPreview?.isRecording() == true) {
                    timerHandler.postDelayed(this, 1000L)
                }
            }
        }
    }

    private fun recordedSeconds(): Int {
        // With no view model this returns -1, the same value toggleVideoRecording stores before
        // the first tick.
        return viewModel?.elapsedRecordingSeconds ?: -1
    }

    private fun maxRecordingSeconds(): Int {
        return viewModel?.maxVideoSeconds ?: DEFAULT_MAX_RECORDING_SECONDS_ALLOWED
    }

    private fun createMainHandler() = Handler(Looper.getMainLooper())
    /**
     * Holds a single renderer for CameraPreviewItemData rows; onMediaListChanged replaces the
     * whole list it shows.
     */
    private val adapter = UniversalAdapter(mutableListOf<ViewRenderer<out UniversalRvData, *>>(
            CameraPreviewRenderer(object : CameraImageItemView.CameraImageItemViewInteraction {
                // Updates the in-memory list first, deletes the file asynchronously in the view
                // model's scope, then reposts the list so the previews and the save action refresh
                // through onMediaListChanged.
                override fun onCrossButtonClicked(item: CameraPreviewItemData) {
                    viewModel?.let {
                        val uri = item.uri
                        it.selectedIds?.remove(uri)
                        FileUtils.deleteFile(Uri.parse(uri).toFile(), it.viewModelScope)
                        it.selectedIdsLiveData?.postValue(it.selectedIds)
                    }
                }

                override fun onItemClicked(item: CameraPreviewItemData) {
                    openVideoPreviewFragment(item)
                }
            })))
    private val transparentColor: Int by lazy { ResourceThemeResolver.getColor(this, com.zomato.ui.atomiclib.R.color.color_transparent) }
    private val spacingPico: Int = AtomicUiKit.getDimensionPixelSize(com.zomato.sushilib.R.dimen.sushi_spacing_pico)
    /**
     * Eight values give the x and y radii of all four corners, each equal to the base spacing.
     */
    private val cornerRadii: FloatArray = FloatArray(8) { AtomicUiKit.getDimensionPixelSize(com.zomato.sushilib.R.dimen.sushi_spacing_base).toFloat() }
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_camera)
        actionText = findViewById(R.id.action_text)
        backArrow = findViewById(R.id.back_arrow)
        photoButton = findViewById(R.id.photo_button)
        videoTime = findViewById(R.id.video_time)
        videoButton = findViewById(R.id.video_button)
        mediaTypeLayout = findViewById(R.id.media_type)
        flashButton = findViewById(R.id.flash_button)
        cameraButton = findViewById(R.id.camera_button)
        progressBar = findViewById(R.id.progress_bar)
        progressContainer = findViewById(R.id.progress_container)
        mediaRecyclerView = findViewById(R.id.media_recyclerview)
        if (!isFinishing and !isDestroyed()) viewModel = ViewModelProvider(viewModelStore, MediaPickerViewModel.ViewModelFactory()).get(MediaPickerViewModel::class.java)
        // setupViews posts the initial mode with postValue before the observers exist;
        // observeViewModel still receives it, because LiveData delivers its latest value to an
        // observer once it becomes active.
        setupViews()
        observeViewModel()
    }

    override fun onDestroy() {
        cameraPreview?.clean()
        super.onDestroy()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Falls back to the theme colour when the caller passed no primaryColor extra.
        val primaryColor = intent.getIntExtra(PRIMARY_COLOR,
                ResourceThemeResolver.getThemedColorFromAttr(this, com.zomato.sushilib.R.attr.themeColor500))
        // Only the microphone request is handled. A grant switches to video mode; a denial shows the
        // rationale or settings dialog for the first requested permission.
        if (requestCode == PermissionChecks.RC_PERM_RECORD_AUDIO) {
            // An empty result array counts as a denial. Posting VIDEO reruns onCameraModeChanged,
            // which checks the microphone permission again before it enables video.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                viewModel?.cameraModeLiveData?.postValue(CameraMode.VIDEO)
            } else {
                permissions.firstOrNull()?.let {
                    PermissionDialogHelper.showRationaleOrSettingsDialog(PermissionDialogInfo(it, primaryColor, this), this,
                            requestCode, true, null)
                }
            }
        }
    }

    override fun onBackPressed() {
        // Back is ignored while a video is recording.
        if (viewModel?.isRecording == true) return
        // An open preview fragment is closed first, so back from a preview returns to the camera
        // instead of raising the unsaved-media dialog.
        if (supportFragmentManager.backStackEntryCount > 0)
            supportFragmentManager.popBackStackImmediate()
        else {
            ZMediaKit.communicator.trackCameraBackButtonPressed()
            // Counts captured items that are not yet returned. For example, 3 gives the plural
            // title formatted with 3, and 1 gives the singular title and message.
            val uncapturedPhotos = viewModel?.selectedIds?.size ?: 0
            if (uncapturedPhotos > 0) {
                val primaryColor = intent.getIntExtra(PRIMARY_COLOR, ResourceThemeResolver.getThemedColorFromAttr(this,
                        com.zomato.sushilib.R.attr.themeColor400))
                val titleText: String
                val messageText: String
                if (uncapturedPhotos == 1) {
                    titleText = AtomicUiKit.getString(R.string.unsaved_photo_title)
                    messageText = AtomicUiKit.getString(R.string.unsaved_photo_message)
                } else {
                    titleText = AtomicUiKit.getString(R.string.unsaved_photos_title, uncapturedPhotos)
                    messageText = AtomicUiKit.getString(R.string.unsaved_photos_message)
                }
                ZCustomDialog.Builder(this)
                        .setTitle(titleText)
                        .setMessage(messageText)
                        .setPositiveButtonProperties(R.string.save, primaryColor)
                        .setNegativeButtonProperties(R.string.discard, primaryColor)
                        .setDialogClickListener(object : ZCustomDialog.DialogClickListener {
                            override fun onNegativeButtonClicked(dialog: ZCustomDialog) {
                                // Discard deletes each captured file by the path of its URI, then
                                // finishes without calling setResult, so the caller gets the
                                // default canceled result.
                                viewModel?.selectedIds?.let {
                                    try {
                                        for (i in 0 until it.size) {
                                            val imageFile = File(Uri.parse(it[i]).path)
                                            if (imageFile.exists()) {
                                                imageFile.delete()
                                            }
                                        }
                                    } catch (ex: Exception) {
                                        AtomicUiKit.logException(ex)
                                    }
                                }
                                dialog.dismiss()
                                finish()
                            }

                            // Save shows the progress overlay and then takes the same two paths as
                            // onSaveClicked.
                            override fun onPositiveButtonClicked(dialog: ZCustomDialog) {
                                ZMediaKit.communicator.trackCameraSaveEvent()
                                progressContainer?.visibility = View.VISIBLE
                                dialog.dismiss()
                                // With copyToGallery set, the task runs on the shared thread pool
                                // and later finishes the activity through imagesMovedListener with
                                // the URIs it reports; otherwise the app-storage URIs are returned
                                // at once.
                                if (viewModel?.copyToGallery == true)
                                    SaveImagesTask(viewModel?.selectedIds, imagesMovedListener, applicationContext)
                                            .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
                                else {
                                    val imagePaths = viewModel?.selectedIds ?: arrayListOf<String>()
                                    setResultAndFinish(imagePaths)
                                }
                            }
                        })
                        .show()
            } else
                super.onBackPressed()
        }
    }

    private fun stopRecording() {
        // The end event is tracked before the stop is attempted, so it is recorded even when
        // stopping throws.
        ZMediaKit.communicator.trackCameraVideoRecordEndEvent()
        try {
            cameraPreview?.stopRecording()
        } catch (e: Exception) {
            // The logged wrapper carries only the original message and cause, not the original
            // exception itself.
            AtomicUiKit.logException(CameraEndRecordingException(e.message, e.cause))
        }
    }

    @Suppress("unused")
    inner class CameraEndRecordingException(message: String?, cause: Throwable?) : RuntimeException(message, cause)

    private fun setupViews() {
        /**
         * Runs before the extras are read; after recreation the view model may still hold items,
         * and then the save action shows straight away.
         */
        updateActionTextState()
        imagesMovedListener = object : OnImagesMovedListener {
            override fun onImagesMoved(outputUris: ArrayList<String>) {
                setResultAndFinish(outputUris)
            }
        }
        /**
         * The back arrow goes through onBackPressed, so the recording and unsaved-media checks
         * apply to it too.
         */
        findViewById<ZIconFontTextView>(R.id.back_arrow).setOnClickListener(this::onBackClicked)
        val primaryColor = intent.getIntExtra(PRIMARY_COLOR, ResourceThemeResolver.getThemedColorFromAttr(this,
                com.zomato.sushilib.R.attr.themeColor500))
        progressBar?.indeterminateDrawable?.setColorFilter(
                BlendModeColorFilterCompat.createBlendModeColorFilterCompat(primaryColor, BlendModeCompat.SRC_ATOP))
        actionText?.setOnClickListener(this::onSaveClicked)
        /**
         * Built before flash support is queried further down, because getFlashMode is read from
         * this instance.
         */
        cameraPreview = CameraXPreview(this, this,
                findViewById(R.id.camera_preview),
                findViewById(R.id.camera_overlay_rectangle),
                findViewById(R.id.img_camera_preview))
        intent?.let {
            // videoLimit comes from the max_number_images extra and photoLimit from the limit
            // extra; both default to 10.
            viewModel?.videoLimit = it.getIntExtra(MAX_NUMBER_IMAGES, DEFAULT_MAX_NUMBER_IMAGES)
            viewModel?.photoLimit = it.getIntExtra(IMAGE_LIMIT, DEFAULT_MAX_NUMBER_IMAGES)
            // copyToGallery holds the should_copy_to_gallery extra. When the extra is absent, the
            // view model's current value is kept.
            viewModel?.copyToGallery = it.getBooleanExtra(SHOULD_COPY_TO_GALLERY, viewModel?.copyToGallery ?: false)
            // Only a positive value replaces the stored maximum. An extra of 0 or -5 keeps the
            // view model's value, and an absent extra stores that same value again.
            val maxRecordingSeconds = it.getIntExtra(MAX_RECORDING_SECONDS,
                    viewModel?.maxVideoSeconds ?: DEFAULT_MAX_RECORDING_SECONDS_ALLOWED)
            if (maxRecordingSeconds > 0) {
                viewModel?.maxVideoSeconds = maxRecordingSeconds
            }
            // The minimum follows the same positive-only rule and is the threshold that
            // onCaptureResult checks against elapsedRecordingSeconds.
            val minRecordingSeconds = it.getIntExtra(MIN_RECORDING_SECONDS,
                    viewModel?.minVideoSeconds ?: DEFAULT_MIN_RECORDING_SECONDS_ALLOWED)
            if (minRecordingSeconds > 0) {
                viewModel?.minVideoSeconds = minRecordingSeconds
            }
        }
        photoButton?.setOnClickListener(this::onPhotoModeClicked)
        videoButton?.setOnClickListener(this::onVideoModeClicked)
        /**
         * IMAGES or VIDEOS fixes the mode and hides the toggle. Only IMAGES_AND_VIDEOS shows the
         * toggle, starting in video when camera_mode_video is true; the posted mode reaches
         * onCameraModeChanged later on the main thread.
         */
        when (MediaUtils.parseMediaType(intent.getStringExtra("media_type"))) {
            MediaType.IMAGES -> {
                viewModel?.cameraModeLiveData?.postValue(CameraMode.PHOTO)
                mediaTypeLayout?.visibility = View.GONE
            }
            MediaType.VIDEOS -> {
                viewModel?.cameraModeLiveData?.postValue(CameraMode.VIDEO)
                mediaTypeLayout?.visibility = View.GONE
            }
            MediaType.IMAGES_AND_VIDEOS -> {
                viewModel?.cameraModeLiveData?.postValue(if (intent.getBooleanExtra(CAMERA_MODE_VIDEO, false))
                    CameraMode.VIDEO else CameraMode.PHOTO)
                mediaTypeLayout?.visibility = View.VISIBLE
            }
        }
        videoTime?.setRoundedRectangleBackgroundDrawable(
                ResourceThemeResolver.getColor(this, com.zomato.ui.atomiclib.R.color.sushi_red_500),
                AtomicUiKit.getDimensionPixelSize(com.zomato.ui.atomiclib.R.dimen.sushi_corner_radius_huge))
        /**
         * A null flash mode hides the button and leaves it without a click listener; otherwise the
         * icon is drawn from the current mode.
         */
        if (cameraPreview?.getFlashMode() != null) {
            updateFlashIcon(cameraPreview?.getFlashMode())
            flashButton?.visibility = View.VISIBLE
            setupFlashButton()
        } else {
            flashButton?.visibility = View.GONE
        }
        mediaRecyclerView?.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        adapter.setDiffCallback(CameraItemDiffCallback())
        mediaRecyclerView?.adapter = adapter
    }

    private fun onSaveClicked(view: View) {
        ZMediaKit.communicator.trackCameraSaveEvent()
        // let runs even when the list is null: a null or empty list just finishes with no result
        // set.
        viewModel?.selectedIds.let {
            if (!it.isNullOrEmpty()) {
                progressContainer?.visibility = View.VISIBLE
                if (viewModel?.copyToGallery == true)
                    SaveImagesTask(viewModel?.selectedIds, imagesMovedListener, applicationContext)
                            .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
                else {
                    val imagePaths = viewModel?.selectedIds ?: arrayListOf<String>()
                    setResultAndFinish(imagePaths)
                }
            } else finish()
        }
    }

    /**
     * The caller reads the list from the image_paths extra. These are the SaveImagesTask output
     * URIs on the copy path and the app-storage capture URIs otherwise.
     */
    private fun setResultAndFinish(imagePaths: ArrayList<String>) {
        val intent = Intent()
        intent.putStringArrayListExtra(IMAGE_PATHS, imagePaths)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    fun openVideoPreviewFragment(item: CameraPreviewItemData) {
        val primaryColor = intent.getIntExtra(PRIMARY_COLOR,
                ResourceThemeResolver.getThemedColorFromAttr(this, com.zomato.sushilib.R.attr.themeColor500))
        // Added to the back stack, so onBackPressed pops it before it considers the unsaved-media
        // dialog.
        val videoPreviewFragment = MediaPreviewFragment.newInstance(item, primaryColor)
        videoPreviewFragment.enterTransition = Slide(Gravity.BOTTOM)
        videoPreviewFragment.exitTransition = Slide(Gravity.TOP)
        supportFragmentManager.beginTransaction().replace(R.id.fragment_container, videoPreviewFragment).addToBackStack(null).commit()
    }

    private fun onPhotoModeClicked(view: View) {
        // Clicks only post the mode; the visible switch happens in onCameraModeChanged.
        viewModel?.cameraModeLiveData?.postValue(CameraMode.PHOTO)
    }

    private fun onVideoModeClicked(view: View) {
        viewModel?.cameraModeLiveData?.postValue(CameraMode.VIDEO)
    }

    private fun takePhoto(view: View) {
        // Photos and videos share selectedIds, so the limit counts both. With photoLimit 10 and 10
        // items already held, a toast is shown and nothing is captured.
        val uncapturedPhotos = viewModel?.selectedIds?.size ?: 0
        if (uncapturedPhotos >= (viewModel?.photoLimit ?: DEFAULT_MAX_NUMBER_IMAGES)) {
            ActivityViewUtils.showToast(this, AtomicUiKit.getString(R.string.limit_exceeded, viewModel?.videoLimit ?: DEFAULT_MAX_NUMBER_IMAGES))
        } else {
            // The button is re-enabled in onCaptureResult when a result with code 0 or 1 arrives.
            cameraButton?.isEnabled = false
            ZMediaKit.communicator.trackCameraPictureTakenEvent()
            try {
                // Each photo goes to a new file in the app's private files directory; its URI
                // comes back through captureResult, not from this call.
                val photoFile = File(applicationContext.filesDir, MediaUtils.generateMediaFileName("Camera"))
                viewModel?.captureResult?.let {
                    cameraPreview?.capturePhoto(photoFile, it)
                }
            } catch (ex: Exception) {
                AtomicUiKit.logException(CameraTakePictureException(ex.message, ex.cause))
            }
        }
    }

    @Suppress("unused")
    inner class CameraTakePictureException(message: String?, cause: Throwable?) : RuntimeException(message, cause)

    private fun onBackClicked(view: View) {
        onBackPressed()
    }

    private fun updateActionTextState() {
        viewModel?.let {
            // The action is shown and enabled only when the view model exists and holds at least
            // one item; every other case hides and disables it.
            val hasCapturedItems = it.selectedIds?.let { items -> items.size > 0 } ?: false
            if (hasCapturedItems) {
                actionText?.visibility = View.VISIBLE
                actionText?.setEnabled(true)
                return
            }
        }
        actionText?.visibility = View.GONE
        actionText?.setEnabled(false)
    }

    private fun updateFlashIcon(mode: Int?) {
        // Any other mode, null included, clears the icon text.
        flashButton?.text = when (mode) {
            ImageCapture.FLASH_MODE_AUTO -> AtomicUiKit.getString(com.zomato.ui.atomiclib.R.string.icon_font_flash_auto)
            ImageCapture.FLASH_MODE_ON -> AtomicUiKit.getString(com.zomato.ui.atomiclib.R.string.icon_font_flash_only)
            ImageCapture.FLASH_MODE_OFF -> AtomicUiKit.getString(com.zomato.ui.atomiclib.R.string.icon_font_flash_no)
            else -> ""
        }
    }

    private fun setCaptureMode(cameraMode: CameraMode) {
        // Only the click handler differs by mode; photo mode also sets a FadeTouchListener for
        // press feedback.
        if (cameraMode == CameraMode.PHOTO) {
            cameraButton?.setOnClickListener(this::takePhoto)
            cameraButton?.setOnTouchListener(FadeTouchListener(0.95f, 0, false))
        } else {
            cameraButton?.setOnClickListener(this::toggleVideoRecording)
        }
    }

    private fun showRecordingState() {
        // Hides the mode toggle, the captured list and the save action, and disables back, for the
        // length of the recording; onCaptureResult reverses each of these in video mode.
        cameraButton?.setBackground(AtomicUiKit.getDrawable(R.drawable.camera_button_stop))
        mediaTypeLayout?.visibility = View.GONE
        viewModel?.isRecording = true
        backArrow?.isEnabled = false
        actionText?.visibility = View.GONE
        actionText?.isEnabled = false
        videoTime?.visibility = View.VISIBLE
        mediaRecyclerView?.visibility = View.GONE
    }

    private fun toggleVideoRecording(view: View) {
        viewModel?.let {
            // isRecording is set by showRecordingState and cleared in onCaptureResult, so here it
            // means a recording is in progress and the same button stops it.
            if (it.isRecording) {
                stopRecording()
            } else {
                // Starting a video checks the same shared count against photoLimit as taking a
                // photo does.
                if ((it.selectedIds?.size ?: 0) >= (it.photoLimit ?: DEFAULT_MAX_NUMBER_IMAGES)) {
                    ActivityViewUtils.showToast(this, AtomicUiKit.getString(R.string.limit_exceeded, viewModel?.videoLimit
                            ?: DEFAULT_MAX_NUMBER_IMAGES))
                } else {
                    ZMediaKit.communicator.trackCameraVideoRecordStartEvent()
                    try {
                        // captureVideo gets its file before the recording layout and the timer
                        // start, so if it throws neither of them starts and the failure is only
                        // logged.
                        val videoFile = File(applicationContext.filesDir, MediaUtils.generateMediaFileName("Video"))
                        viewModel?.captureResult?.let {
                            cameraPreview?.captureVideo(videoFile, it)
                        }
                        showRecordingState()
                        viewModel?.elapsedRecordingSeconds = -1
                        timerRunnable.run()
                    } catch (ex: Exception) {
                        AtomicUiKit.logException(CameraStartRecordingException(ex.message, ex.cause))
                    }
                }
            }
        }
    }

    @Suppress("unused")
    inner class CameraStartRecordingException(message: String?, cause: Throwable?) : RuntimeException(message, cause)

    fun setToggleStyle(isSelected: Boolean, view: ZTextView?) {
        /**
         * The stroke colour is the same in both states. The selected toggle gets a stroke
         * spacingPico wide, while the other keeps the same shape with a zero-width stroke and
         * white text.
         */
        val strokeColor = getColorFromAttr(this, R.attr.themeColor500)
        if (isSelected) {
            view?.setTextColor(ResourceThemeResolver.getThemedColorFromAttr(view.context, R.attr.themeColor500))
            view?.setPartiallyRoundedRectangleBackgroundDrawableWithStroke(transparentColor, cornerRadii, strokeColor, spacingPico)
        } else {
            view?.setTextColor(ResourceThemeResolver.getColor(this, com.zomato.ui.atomiclib.R.color.sushi_white))
            view?.setPartiallyRoundedRectangleBackgroundDrawableWithStroke(transparentColor, cornerRadii, strokeColor, 0)
        }
    }

    private fun setupFlashButton() {
        flashButton?.setOnClickListener(this::onFlashClicked)
    }

    private fun observeViewModel() {
        // All three observers are tied to this activity's lifecycle and receive values posted from
        // setupViews, the adapter callbacks and CameraXPreview.
        viewModel?.captureResult?.observeNullable(this, onCaptureResult())
        viewModel?.cameraModeLiveData?.observeNullable(this, onCameraModeChanged())
        viewModel?.selectedIdsLiveData?.observeNullable(this, onMediaListChanged())
    }

    // Result code 0 means the capture succeeded, 1 that it failed
    private fun onCaptureResult(): (Pair<Int?, Uri?>?) -> Unit {
        return { result ->
            result?.first?.let {
                when (it) {
                    CameraXPreview.CAPTURE_RESPONSE_SUCCESS -> {
                        result.second?.let {
                            val mode = viewModel?.cameraModeLiveData?.value
                            // A clip shorter than the minimum is not added. With minVideoSeconds
                            // 1, stopping before the first increment leaves
                            // elapsedRecordingSeconds at 0, and 0 < 1 shows the toast; with no
                            // view model, -1 is compared instead.
                            if (mode == CameraMode.VIDEO && (viewModel?.elapsedRecordingSeconds
                                            ?: -1) < (viewModel?.minVideoSeconds ?: DEFAULT_MIN_RECORDING_SECONDS_ALLOWED)) {
                                ActivityViewUtils.showToast(this, AtomicUiKit.getString(R.string.min_video_duration,
                                        viewModel?.minVideoSeconds ?: DEFAULT_MIN_RECORDING_SECONDS_ALLOWED))
                            } else {
                                viewModel?.let { model ->
                                    model.selectedIds?.add(it.toString())
                                    model.selectedIdsLiveData?.postValue(model.selectedIds)
                                }
                                mediaRecyclerView?.scrollToPosition(adapter.itemCount - 1)
                            }
                        } ?: run {
                            // A success code that arrives without a URI is reported like a
                            // failure.
                            ActivityViewUtils.showToast(this, AtomicUiKit.getString(R.string.err_occurred))
                        }
                        cameraButton?.isEnabled = true
                    }
                    CameraXPreview.CAPTURE_RESPONSE_FAIL -> {
                        ActivityViewUtils.showToast(this, AtomicUiKit.getString(R.string.err_occurred))
                        cameraButton?.isEnabled = true
                    }
                }
            }

            // In video mode this reset runs on every emission, whatever its code: pending timer
            // ticks are dropped and the idle layout is restored.
            val mode = viewModel?.cameraModeLiveData?.value
            if (mode == CameraMode.VIDEO) {
                timerHandler.removeCallbacksAndMessages(null)
                cameraButton?.setBackground(AtomicUiKit.getDrawable(R.drawable.button_camera_red))
                // The mode toggle comes back only for IMAGES_AND_VIDEOS, matching the visibility
                // that setupViews chose.
                val mediaType = MediaUtils.parseMediaType(intent.getStringExtra("media_type"))
                if (mediaType == MediaType.IMAGES_AND_VIDEOS) {
                    mediaTypeLayout?.visibility = View.VISIBLE
                }
                viewModel?.isRecording = false
                backArrow?.isEnabled = true
                videoTime?.visibility = View.GONE
                mediaRecyclerView?.visibility = View.VISIBLE
            }
            updateActionTextState()
        }
    }

    /**
     * A null mode throws at the !! before the try block, so the catch below neither handles nor
     * logs it.
     */
    private fun onCameraModeChanged() = { cameraMode: CameraMode? ->
        val mode = cameraMode!!
        try {
            if (mode == CameraMode.PHOTO) {
                cameraPreview?.enablePhotoCapture()
                setToggleStyle(true, photoButton)
                setToggleStyle(false, videoButton)
                cameraButton?.setBackground(AtomicUiKit.getDrawable(R.drawable.button_camera))
                setCaptureMode(mode)
            } else if (PermissionChecks.checkMicrophonePermission(this)) {
                cameraPreview?.enableVideoCapture()
                setToggleStyle(false, photoButton)
                setToggleStyle(true, videoButton)
                cameraButton?.setBackground(AtomicUiKit.getDrawable(R.drawable.button_camera_red))
                setCaptureMode(mode)
            }
        } catch (ex: Exception) {
            // Any exception from switching the preview is logged and reported to the user with a
            // toast.
            AtomicUiKit.logException(ex)
            ActivityViewUtils.showToast(this, AtomicUiKit.getString(R.string.unable_to_switch))
        }
    }

    // Cycles the flash mode auto -> off -> on -> auto
    private fun onFlashClicked(view: View) {
        // The analytics event receives the new mode; a null or unrecognised mode does nothing.
        when (cameraPreview?.getFlashMode()) {
            ImageCapture.FLASH_MODE_AUTO -> {
                ZMediaKit.communicator.trackCameraFlashToggle(ImageCapture.FLASH_MODE_OFF)
                cameraPreview?.setFlashMode(ImageCapture.FLASH_MODE_OFF)
                updateFlashIcon(ImageCapture.FLASH_MODE_OFF)
            }
            ImageCapture.FLASH_MODE_ON -> {
                ZMediaKit.communicator.trackCameraFlashToggle(ImageCapture.FLASH_MODE_AUTO)
                cameraPreview?.setFlashMode(ImageCapture.FLASH_MODE_AUTO)
                updateFlashIcon(ImageCapture.FLASH_MODE_AUTO)
            }
            ImageCapture.FLASH_MODE_OFF -> {
                ZMediaKit.communicator.trackCameraFlashToggle(ImageCapture.FLASH_MODE_ON)
                cameraPreview?.setFlashMode(ImageCapture.FLASH_MODE_ON)
                updateFlashIcon(ImageCapture.FLASH_MODE_ON)
            }
        }
    }

    /**
     * Rebuilds every preview item from the full URI list on each change; a null list throws at the
     * !!.
     */
    private fun onMediaListChanged() = { uris: ArrayList<String>? ->
        val filesList: ArrayList<CameraPreviewItemData> = arrayListOf()
        for (uri in uris!!) {
            val mediaUri = Uri.parse(uri)
            // A URI whose MIME type cannot be resolved is left out of the previews but stays in
            // selectedIds and in the returned result.
            FileUtils.getMimeType(mediaUri, this)?.let { mimeType ->
                val isVideo = FileUtils.isContentTypeVideo(mimeType)
                var length = 0L
                if (isVideo) {
                    try {
                        // Duration is read only for videos. If reading it fails, the error is
                        // logged and the item keeps 0, the same length every image carries.
                        length = FileUtils.getMediaDuration(Uri.parse(uri), this)
                    } catch (ex: Exception) {
                        AtomicUiKit.logException(ex)
                    }
                }
                filesList.add(CameraPreviewItemData(uri, if (isVideo) PreviewItemDataType.VIDEO else PreviewItemDataType.IMAGE, length))
            }
        }
        adapter.performDiffUtil(filesList, false)
        updateActionTextState()
    }

    @Suppress("unused")
    inner class CameraItemDiffCallback : UniversalDiffCallback<UniversalRvData>() {
        /**
         * Rows are matched by uri alone; pairs that are not both CameraPreviewItemData never
         * match.
         */
        override fun areItemsTheSame(oldItem: UniversalRvData, newItem: UniversalRvData): Boolean {
            if (oldItem is CameraPreviewItemData && newItem is CameraPreviewItemData) {
                return oldItem.uri == newItem.uri
            }
            return false
        }

        /**
         * Contents always compare equal, so a row whose uri matches is kept without being rebound.
         */
        override fun areContentsTheSame(oldItem: UniversalRvData, newItem: UniversalRvData): Boolean {
            return true
        }
    }

    companion object {
        /**
         * Defaults used when the view model or the matching extra is absent; both durations are in
         * seconds.
         */
        const val DEFAULT_MIN_RECORDING_SECONDS_ALLOWED = 1
        const val DEFAULT_MAX_RECORDING_SECONDS_ALLOWED = 30
        /**
         * Intent extra keys read by this activity: MAX_NUMBER_IMAGES feeds videoLimit, and
         * IMAGE_LIMIT feeds photoLimit.
         */
        const val MAX_NUMBER_IMAGES = "max_number_images"
        const val CAMERA_MODE_VIDEO = "camera_mode_video"
        const val MIN_RECORDING_SECONDS = "min_recording_seconds"
        const val MAX_RECORDING_SECONDS = "max_recording_seconds"
        const val IMAGE_LIMIT = "limit"
        const val DEFAULT_MAX_NUMBER_IMAGES = 10
        const val SHOULD_COPY_TO_GALLERY = "should_copy_to_gallery"
        const val SHOULD_SHOW_DEFAULT_TOAST = "should_show_default_toast"
        /**
         * Tints the progress bar, the dialog buttons and the preview fragment, with theme colours
         * as the fallback.
         */
        const val PRIMARY_COLOR = "primaryColor"
        /**
         * Result extra key under which setResultAndFinish returns the URI list.
         */
        const val IMAGE_PATHS = "image_paths"
    }

    /**
     * Implemented in setupViews and handed to SaveImagesTask, which reports the URIs it produced
     * so the activity can return them.
     */
    interface OnImagesMovedListener {
        fun onImagesMoved(outputUris: ArrayList<String>)
    }

    interface OnImageSaveListener {
        fun onImageSaved(path: String)
    }
}
