/*
 * Runs a media-picking flow on the Android system photo picker, with CameraActivity as a second
 * source. onCreate reads the launch extras into a SelectMediaInitModel, builds
 * MediaPickerViewModel2 from it, and attaches observers whose LiveData events open the source
 * sheet, the camera, the picker or the selected-media screen. Picker, camera and permission
 * results come back through the two launchers, onActivityResult and onRequestPermissionsResult,
 * and are turned into MediaPickerIntent values for the view model. The companion handlers take the
 * activity as an argument, and cancelled picker, camera and permission outcomes go through
 * finishWithoutSelection, which records an unsuccessful finish before closing.
 */
package com.zomato.android.zmediakit.mediapicker.view

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.widget.FrameLayout
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import com.zomato.android.zcommons.permissions.PermissionChecks
import com.zomato.android.zcommons.permissions.PermissionDialogHelper
import com.zomato.android.zcommons.permissions.PermissionDialogInfo
import com.zomato.android.zcommons.permissions.RationaleListener
import com.zomato.android.zmediakit.R
import com.zomato.android.zmediakit.init.ZMediaKit
import com.zomato.android.zmediakit.mediapicker.repo.PickMultipleVisualMediaContract
import com.zomato.android.zmediakit.mediapicker.repo.PickVisualMediaContract
import com.zomato.android.zmediakit.mediapicker.repo.SelectMediaActivityHolder
import com.zomato.android.zmediakit.mediapicker.viewmodel.MediaPickerIntent
import com.zomato.android.zmediakit.mediapicker.viewmodel.MediaPickerViewModel
import com.zomato.android.zmediakit.mediapicker.viewmodel.MediaPickerViewModel2
import com.zomato.android.zmediakit.photos.photos.MediaUtils
import com.zomato.android.zmediakit.photos.photos.model.Photo
import com.zomato.android.zmediakit.photos.photos.model.SelectMediaSource
import com.zomato.android.zmediakit.photos.photos.view.CameraActivity
import com.zomato.android.zmediakit.photos.photos.view.SelectMediaActivity
import com.zomato.kits.zcommonscore.base.views.activities.BaseAppCompactActivity
import com.zomato.sushilib.utils.theme.ResourceThemeResolver
import java.lang.ref.WeakReference

/**
 * Implements MediaSourceSelectionListener so the source sheet can report a choice or a dismissal,
 * and RationaleListener so the camera-permission dialogs can report the user's answer.
 */
class V2SelectMediaActivity : BaseAppCompactActivity(), MediaSourceSelectionListener, RationaleListener {

    /**
     * Null whenever the activity was started without extras, because it is only built from
     * initModel; every processIntent call then does nothing and isViewModelReady returns false.
     */
    private var viewModel: MediaPickerViewModel2? = null

    companion object {

        /**
         * Chooses the screen by OS level and records a flow-trigger event only when the newer
         * screen is chosen; the caller starts the returned intent itself.
         */
        fun getPhotoPickIntent(context: Context?, source: SelectMediaSource): Intent {
            // the system photo picker is only used from Android 13 (API 33) on
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                ZMediaKit.communicator.trackPhotoPickerFlowTriggerEvent(source)
                Intent(context, V2SelectMediaActivity::class.java)
            } else {
                Intent(context, SelectMediaActivity::class.java)
            }
        }

        /**
         * Callback of singleMediaLauncher. A null uri ends the flow, but only when the view model
         * exists; in every other case the uri goes to the view model, its read grant is kept
         * through MediaUtils.persistUriPermission, and one selected item is recorded.
         */
        private fun handleSingleMediaResult(activity: V2SelectMediaActivity, uri: Uri?) {
            if (uri == null && activity.isViewModelReady()) {
                activity.finishWithoutSelection()
            } else {
                activity.viewModel?.processIntent(MediaPickerIntent.OnMediaSelected(uri))
                MediaUtils.persistUriPermission(
                    activity,
                    uri
                )
                ZMediaKit.communicator.trackPhotoPickerFlowImageSelectionFinished(
                    activity.initModel?.selectedMediaSource,
                    1
                )
            }
        }

        /**
         * Observer for previewPhotoList and the point where the flow returns its result. A CHAT
         * source receives only each photo's imageUri string under selected_media_string_list, and
         * nothing is set if the activity is already finishing; any other source receives the Photo
         * objects, plus the serializable value under extra copied unchanged from the launching
         * intent.
         */
        private fun handleCameraPhotoListSelected(
            activity: V2SelectMediaActivity,
            photoList: ArrayList<Photo>
        ) {
            ZMediaKit.communicator.trackPhotoPickerFlowImageSelectionFinished(true)
            if (activity.initModel?.selectedMediaSource === SelectMediaSource.CHAT) {
                if (!activity.isFinishing && !activity.isDestroyed) {
                    val listResult = Intent()
                    val photoPaths = ArrayList<String>()
                    for (photo in photoList) {
                        photoPaths.add(photo.imageUri)
                    }
                    listResult.putExtra(
                        "selected_media_string_list",
                        photoPaths
                    )
                    activity.setResult(Activity.RESULT_OK, listResult)
                    activity.finish()
                }
            } else {
                val result = Intent()
                activity.intent?.apply {
                    result.putExtra(
                        "extra",
                        getSerializableExtra("extra")
                    )
                }
                result.putExtra(
                    "selected_media_photo_list",
                    photoList
                )
                activity.setResult(Activity.RESULT_OK, result)
                activity.finish()
            }
        }


        /**
         * Observer for sourceChooser. The fragment tag doubles as a guard: if a sheet with that
         * tag is already added, a repeated emission returns early instead of stacking a second
         * sheet.
         */
        private fun showMediaSourceSheet(activity: V2SelectMediaActivity, shouldShow: Boolean?) {
            if (!activity.isFinishing && !activity.isDestroyed) {
                val existingFragment =
                    activity.supportFragmentManager.findFragmentByTag("SelectMediaSourceFragment")
                if (existingFragment != null && existingFragment.isAdded) {
                    return
                }

                // The title follows the raw media type string from the launch extras; unknown
                // values fall back to the photo title.
                val title = when (activity.mediaType) {
                    "media_type_image" -> activity.getString(R.string.add_photo)

                    "media_type_video" -> activity.getString(R.string.add_video)

                    "media_type_image_and_video" -> activity.getString(R.string.add_media)

                    else -> activity.getString(R.string.add_photo)
                }

                val bottomSheetFragment = MediaSourceSelectionSheet().apply {
                    arguments = Bundle().apply {
                        putSerializable("page_title", title)
                    }
                    // The sheet holds the activity only weakly, so a sheet that outlives it does
                    // not keep it in memory; its choice and dismissal reach the listener methods
                    // below.
                    listenerRef = WeakReference(activity)
                }
                bottomSheetFragment.show(
                    activity.supportFragmentManager,
                    "SelectMediaSourceFragment"
                )
            }
        }


        private fun openCameraFromCallback(activity: V2SelectMediaActivity, ignored: Boolean?) {
            activity.openCamera()
        }

        /**
         * Observer for openGallery. Unknown media type strings fall back to images only, as the
         * sheet title does.
         */
        private fun launchMediaPicker(activity: V2SelectMediaActivity, ignored: Boolean?) {
            val request = PickVisualMediaRequest.Builder().apply {
                setMediaType(
                    when (activity.mediaType) {
                        "media_type_image" -> ActivityResultContracts.PickVisualMedia.ImageOnly
                        "media_type_video" -> ActivityResultContracts.PickVisualMedia.VideoOnly
                        "media_type_image_and_video" -> ActivityResultContracts.PickVisualMedia.ImageAndVideo
                        else -> ActivityResultContracts.PickVisualMedia.ImageOnly
                    }
                )
            }

            // A limit of 1, or a missing view model, uses the single-item launcher handled by
            // handleSingleMediaResult; any larger limit uses the multi-item launcher registered in
            // onCreate.
            if ((activity.viewModel?.maxSelectionCount ?: 1) == 1) {
                activity.singleMediaLauncher.launch(request.build())
            } else {
                activity.multiMediaLauncher?.launch(request.build())
            }
            // Reports the picker as shown, with the limit and the number of photos the caller
            // passed in, 0 when none.
            ZMediaKit.communicator.trackPhotoPickerUiShow(
                activity.initModel?.selectedMediaSource,
                activity.viewModel?.maxSelectionCount ?: 1,
                activity.initModel?.selectedPhotoList?.size ?: 0
            )
        }

        /**
         * Observer for result. The view model's bundle is forwarded as is; PHOTO_UPLOAD opens the
         * selected-media screen without waiting for a result, while any other source uses the
         * for-result variant.
         */
        private fun openSelectedMediaScreen(activity: V2SelectMediaActivity, result: Bundle) {
            if (!activity.isFinishing && !activity.isDestroyed) {
                if (activity.initModel?.selectedMediaSource === SelectMediaSource.PHOTO_UPLOAD) {
                    ZMediaKit.communicator.openSelectedMediaActivity(activity, result, true)
                } else {
                    ZMediaKit.communicator.openSelectedMediaActivityForResult(activity, result, true)
                }
            }
        }
        /**
         * Callback of multiMediaLauncher. A non-empty list is processed; an empty or null list
         * ends the flow only when the view model exists, and otherwise also takes the processing
         * branch, where a null list persists nothing and is recorded as 0 items. Example: three
         * picked uris give three persisted grants and a recorded count of 3.
         */
        private fun handleMultiMediaResult(activity: V2SelectMediaActivity, uris: List<Uri>?) {
            if ((uris.isNullOrEmpty()).not() || !activity.isViewModelReady()) {
                uris?.forEach { uri ->
                    MediaUtils.persistUriPermission(
                        activity,
                        uri
                    )
                }
                activity.viewModel?.processIntent(MediaPickerIntent.OnMultipleMediaSelected(uris))
                ZMediaKit.communicator.trackPhotoPickerFlowImageSelectionFinished(
                    activity.initModel?.selectedMediaSource,
                    uris?.size ?: 0
                )
            } else {
                activity.finishWithoutSelection()
            }
        }
    }

    /**
     * Built in onCreate from the launch extras; stays null when there are none, which also leaves
     * viewModel null.
     */
    private var initModel: SelectMediaInitModel? = null

    /**
     * Registered once in onCreate, since launchers have to be registered before the activity is
     * started and cannot wait until the picker is opened.
     */
    private var multiMediaLauncher: ActivityResultLauncher<PickVisualMediaRequest>? = null

    /**
     * Raw media type string from the extras, used for the sheet title, the picker filter and the
     * camera extra; the init model receives a parsed form instead.
     */
    private var mediaType: String = "media_type_image"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val rootView = layoutInflater.inflate(R.layout.fragment_select_media, null, false) as FrameLayout
        setContentView(rootView)

        if (!isFinishing && !isDestroyed) {
            val args = intent.extras
            if (args != null) {
                // Defaults when an extra is absent: camera shown, up to 10 items, no minimum,
                // videos between 1 and 30 seconds, and further down PHOTO_UPLOAD as the source.
                val shouldShowCameraInGallery =
                    args.getBoolean("should_show_camera_in_gallery", true)
                val maxSelectLimit = args.getInt("maximum_media_select_limit", 10)
                val minSelectLimit = args.getInt("minimum_media_select_limit", 0)
                // This assigns the field; the local of the same name declared next shadows it for
                // the rest of the block and holds MediaUtils.parseMediaType's result, which is
                // what goes into initModel.
                mediaType = args.getString("media_type") ?: "media_type_image"
                val mediaType = MediaUtils.parseMediaType(mediaType)
                val showPreviewOnly = args.getBoolean("SHOW_PREVIEW", false)
                val videoDurationLimit =
                    args.getInt("max_video_seconds_allowed", 30)
                val videoDurationMin =
                    args.getInt("min_video_seconds_allowed", 1)
                val selectMediaSource = args.getSerializable("source") as? SelectMediaSource
                val selectMediaInterceptResourceName = args.getString("res_name")
                // Reads as 0 when res_id is absent, since no default is given.
                val selectMediaInterceptResourceId = args.getInt("res_id")
                val mediaPageAction = args.getString("media_page_action")
                @Suppress("UNCHECKED_CAST")
                val selectedMediaList =
                    args.getSerializable("selected_media_photo_list") as? ArrayList<Photo>
                val selectedMediaStringList =
                    args.getStringArrayList("selected_media_string_list")
                // photos passed as objects and as plain strings are merged into one list
                val selectedPhotoList: ArrayList<Photo>? =
                    if (selectedMediaList == null && selectedMediaStringList == null) {
                        null
                    } else if (selectedMediaList != null && selectedMediaStringList == null) {
                        // Only objects were passed, so the deserialized list is used directly,
                        // without copying.
                        selectedMediaList
                    } else {
                        // Reached whenever the string list is present: Photo objects come first,
                        // then one Photo per string. Example: 2 Photo objects and strings a and b
                        // give a list of 4.
                        ArrayList<Photo>().apply {
                            selectedMediaList?.let { addAll(it) }
                            selectedMediaStringList?.forEach { add(Photo(it)) }
                        }
                    }
                // The source falls back to PHOTO_UPLOAD, which later decides how the
                // selected-media screen is opened and which extras the returned result carries.
                initModel = SelectMediaInitModel(
                    shouldShowCameraInGallery,
                    maxSelectLimit,
                    minSelectLimit,
                    mediaType,
                    showPreviewOnly,
                    videoDurationMin,
                    videoDurationLimit,
                    selectMediaSource ?: SelectMediaSource.PHOTO_UPLOAD,
                    selectMediaInterceptResourceName,
                    selectMediaInterceptResourceId,
                    mediaPageAction,
                    selectedPhotoList
                )
            }
        }

        initModel?.let {
            // ViewModelProvider returns the existing instance when the activity is recreated, so
            // this factory and its SelectMediaActivityHolder only take effect on first creation.
            viewModel = ViewModelProvider(
                this, MediaPickerViewModel2.MediaPickerViewModelFactory(
                    it,
                    SelectMediaActivityHolder(this),
                    MediaPickerViewModel()
                )
            )[MediaPickerViewModel2::class.java]
        }

        // Uses the view model's limit, or 1 when there is no view model.
        registerMultiMediaLauncher(maxSelectionCount = viewModel?.maxSelectionCount ?: 1)

        observeViewModel()

        // Observers are already attached when this first intent is sent, so events it triggers
        // reach the handlers above.
        viewModel?.processIntent(MediaPickerIntent.InitialInformaticsScreen)

        ZMediaKit.communicator.trackPhotoPickerFlowStarted(initModel?.selectedMediaSource)
    }

    /**
     * A property initializer, so this launcher is registered while the activity is constructed,
     * before onCreate runs.
     */
    private val singleMediaLauncher = registerForActivityResult(
        PickVisualMediaContract()
    ) { uri ->
        handleSingleMediaResult(this@V2SelectMediaActivity, uri)
    }

    /**
     * Only a user dismissal closes the activity, and it calls finish directly, so no
     * unsuccessful-finish event is recorded; a dismissal reported as not by the user leaves the
     * activity open.
     */
    override fun onMediaSourceSelectionSheetDismissed(isDismissedByUser: Boolean) {
        if (isDismissedByUser) {
            finish()
        }
    }

    /**
     * Forwards the sheet's choice unchanged; the view model's response arrives through the
     * LiveData bound in observeViewModel.
     */
    override fun onSelectMediaSource(mediaSource: String) {
        viewModel?.processIntent(MediaPickerIntent.OnNewMediaSourceSelected(mediaSource))
    }

    /**
     * Settings-dialog outcomes end the flow only when a view model exists; without one the
     * activity stays open.
     */
    override fun onSettingsClicked() {
        if (isViewModelReady()) finishWithoutSelection()
    }

    override fun onSettingsDialogDismissed() {
        if (isViewModelReady()) finishWithoutSelection()
    }

    override fun onRetryClicked() {
        // nothing done here
    }

    /**
     * Routes results by request code: 1 is the camera started in openCamera, 2 always ends the
     * flow whatever the result code, and 6969 carries a photo list for the preview step.
     */
    @Deprecated("Deprecated in Java")
    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            2 -> {
                finishWithoutSelection()
            }

            6969 -> {
                // result of the selected media screen
                if (resultCode == Activity.RESULT_OK) {
                    val bundle = data?.extras
                    @Suppress("UNCHECKED_CAST")
                    val photoList =
                        bundle?.getSerializable("selected_media_photo_list") as? ArrayList<Photo>
                    // Only a non-empty photo list continues; an OK result without extras or with
                    // an empty list ends the flow like a cancel.
                    if ((photoList?.size ?: 0) > 0) {
                        viewModel?.processIntent(MediaPickerIntent.OnMediaPreviewCompleted(photoList))
                    } else {
                        finishWithoutSelection()
                    }
                } else {
                    finishWithoutSelection()
                }

            }

            1 -> {
                // media captured by CameraActivity
                if (resultCode == Activity.RESULT_OK && data != null) {
                    val imagePaths = data.getStringArrayListExtra("image_paths")
                    // An OK result with no image paths does nothing, leaving the activity open in
                    // its current state.
                    if ((imagePaths?.size ?: 0) > 0) {
                        viewModel?.processIntent(MediaPickerIntent.OnMediaCapturedFromCamera(imagePaths))
                        ZMediaKit.communicator.trackPhotoPickerCameraSelectionComplete(
                            initModel?.selectedMediaSource,
                            imagePaths?.size ?: 0
                        )
                    }
                } else if (isViewModelReady()) {
                    // A cancelled camera, or an OK result without data, ends the flow only when a
                    // view model exists.
                    finishWithoutSelection()
                }
            }
        }
    }

    /**
     * Public entry for code that holds this activity to push an intent into the same view model;
     * ignored when there is none.
     */
    fun processInteraction(state: MediaPickerIntent) {
        viewModel?.processIntent(state)
    }

    /**
     * Each LiveData is bound to a companion handler that receives this activity explicitly; with
     * this activity as lifecycle owner, delivery stops once it is destroyed.
     */
    private fun observeViewModel() {
        viewModel?.sourceChooser?.observe(
            this,
            FunctionObserverAdapter<Boolean?> { showMediaSourceSheet(this, it) }
        )
        viewModel?.openCamera?.observe(
            this,
            FunctionObserverAdapter<Boolean?> { openCameraFromCallback(this, it) }
        )
        viewModel?.openGallery?.observe(
            this,
            FunctionObserverAdapter<Boolean?> { launchMediaPicker(this, it) }
        )
        viewModel?.previewPhotoList?.observe(
            this,
            FunctionObserverAdapter<ArrayList<Photo>> { handleCameraPhotoListSelected(this, it) }
        )
        viewModel?.result?.observe(
            this,
            FunctionObserverAdapter<Bundle> { openSelectedMediaScreen(this, it) }
        )
    }

    /**
     * The guard keeps a second call from registering another launcher. A limit of 1 or less still
     * registers a launcher capped at 10, but launchMediaPicker only uses it for limits above 1.
     * Example: a limit of 4 caps the picker at 4.
     */
    private fun registerMultiMediaLauncher(maxSelectionCount: Int) {
        if (multiMediaLauncher != null) return
        multiMediaLauncher = registerForActivityResult(
            PickMultipleVisualMediaContract(if (maxSelectionCount > 1) maxSelectionCount else 10)
        ) { uris ->
            handleMultiMediaResult(this@V2SelectMediaActivity, uris)
        }
    }

    private fun finishWithoutSelection() {
        // No result is set before finishing, so the caller receives the default cancelled result.
        ZMediaKit.communicator.trackPhotoPickerFlowImageSelectionFinished(false)
        finish()
    }

    private fun isViewModelReady(): Boolean {
        return (viewModel != null)
    }

    override fun onPermissionAlwaysDenied() {
        if (isViewModelReady()) finishWithoutSelection()
    }

    /**
     * Reached from the openCamera observer and again once the camera permission is granted.
     * Without the permission it only requests it, and the answer returns through
     * onRequestPermissionsResult.
     */
    private fun openCamera() {
        if (!isFinishing && !isDestroyed) {
            try {
                if (ContextCompat.checkSelfPermission(
                        this@V2SelectMediaActivity,
                        Manifest.permission.CAMERA
                    ) == PackageManager.PERMISSION_GRANTED
                ) {
                    val cameraIntent = Intent(
                        this@V2SelectMediaActivity,
                        CameraActivity::class.java
                    )
                    cameraIntent.putExtra(
                        "limit",
                        viewModel?.let {
                            // Remaining slots: the full limit when nothing is selected, 0 when the
                            // selection is already full, otherwise the difference. Example: limit
                            // 5 with 2 selected gives 3, with 6 selected gives 0; null when there
                            // is no view model.
                            if (it.selectedMedia.size == 0) {
                                it.maxSelectionCount
                            } else {
                                if (it.selectedMedia.size >= it.maxSelectionCount) {
                                    0
                                } else {
                                    it.maxSelectionCount - it.selectedMedia.size
                                }
                            }
                        }
                    )
                    cameraIntent.putExtra(
                        "max_number_images",
                        viewModel?.maxSelectionCount
                    )
                    cameraIntent.putExtra("media_type", mediaType)
                    cameraIntent.putExtra(
                        "max_recording_seconds",
                        this@V2SelectMediaActivity.initModel?.videoDurationLimit
                    )
                    cameraIntent.putExtra(
                        "min_recording_seconds",
                        this@V2SelectMediaActivity.initModel?.videoDurationMin
                    )
                    // Request code 1 matches the camera branch of onActivityResult.
                    startActivityForResult(
                        cameraIntent,
                        1
                    )
                } else {
                    ZMediaKit.communicator.trackCameraPermissionAskedFromGallery()
                    PermissionChecks.checkCameraPermission(this@V2SelectMediaActivity)
                }
            } catch (e: Exception) {
                // Any failure while checking permission or starting the camera is only reported;
                // the activity stays open.
                ZMediaKit.communicator.trackException(e)
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The dialog color comes from the primaryColor extra, otherwise from the theme's
        // themeColor400 attribute.
        val primaryColor =
            intent.getIntExtra("primaryColor", ResourceThemeResolver.getThemedColorFromAttr(this, com.zomato.sushilib.R.attr.themeColor400))
        if (requestCode == PermissionChecks.RC_PERM_CAMERA) {
            // An empty grant array with a non-empty permission array, as when the request is
            // interrupted, counts as a denial and shows the dialog; when both are empty nothing
            // happens.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openCamera()
            } else if (permissions.isNotEmpty()) {
                // This activity is passed as the dialog's listener, so the user's answer comes
                // back through the RationaleListener overrides here.
                PermissionDialogHelper.showRationaleOrSettingsDialog(
                    PermissionDialogInfo(
                        permissions[0],
                        primaryColor,
                        this
                    ),
                    this,
                    requestCode,
                    true,
                    this
                )
            }
        }
    }

    /**
     * Like the other dialog outcomes, ends the flow only when a view model exists.
     */
    override fun onIAmSureClicked() {
        if (isViewModelReady()) finishWithoutSelection()
    }
}
