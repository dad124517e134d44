/*
 * Gives chat screens a fragment base that owns the activity-result launchers and the permission
 * helper for camera and gallery flows, and turns their results into abstract callbacks. The
 * companion functions do the work. The launch functions store the pill id and start the camera or
 * the photo picker. The result handlers read the returned path list and pass it, with that id, to
 * the subclass. Permission results and generic picker results go through getSafeActivity and are
 * dropped while the fragment is detached or its activity is finishing.
 */
package com.zomato.chatsdk.chatsdk

import android.app.Activity
import android.content.Intent
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.zomato.chatsdk.activities.fragments.base.ChatMediaChooseType
import com.zomato.chatsdk.chatcorekit.tracking.ZChatSDKLogger

/**
 * Base fragment that sends camera and media-picker results back to subclasses, carrying an
 * optional quick reply pill id from launch to result.
 */
abstract class MediaPickerFragment : TrackedFragment() {

    /**
     * Quick reply pill id set at launch and passed to the result callback. It is cleared after
     * every capture or selection result, whether OK or cancelled.
     */
    var pendingQuickReplyPillId: Int? = null

    /**
     * Built on first use rather than at construction. It wraps a PermissionCallback that points
     * back at this fragment.
     */
    val permissionHelper: ChatMediaChooser by lazy { createPermissionHelper(this) }

    /**
     * The launchers are property initializers so they are registered before the fragment is
     * created, which registerForActivityResult requires. Registering later in the lifecycle
     * throws. This launcher's results go to onPickerResult only while a usable activity exists.
     */
    val pickerResultLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            deliverPickerResult(this, result)
        }

    val imageCaptureLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            handleImageCaptureResult(this, result)
        }

    val mediaSelectionLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            handleMediaSelectionResult(this, result)
        }

    abstract fun onPermissionGranted()

    abstract fun onPickerResult(activity: FragmentActivity, result: ActivityResult)

    abstract fun onImagesCaptured(imagePathList: ArrayList<String>?, quickReplyPillId: Int?)

    abstract fun onMediaSelected(selectedMediaList: ArrayList<String>?, quickReplyPillId: Int?)

    /**
     * Final, so subclasses cannot skip the helper. Every permission result goes to the helper
     * together with imageCaptureLauncher unless there is no usable activity, and the super call
     * runs in both cases.
     */
    final override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String?>,
        grantResults: IntArray
    ) {
        getSafeActivity(this)?.let { safeActivity ->
            permissionHelper.onRequestPermissionsResult(
                safeActivity,
                imageCaptureLauncher,
                requestCode,
                grantResults
            )
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    class PermissionCallback(
        val host: MediaPickerFragment
    ) : ChatMediaChooser.PermissionDeniedListener {
        override fun onPermissionDenied() {
            host.onPermissionGranted()
        }
    }

    companion object {

        // Returns the hosting activity only while the fragment is added and the activity is alive
        private fun getSafeActivity(fragment: Fragment): FragmentActivity? {
            val activity = (if (fragment.isAdded) fragment else null)?.activity ?: return null
            return if (!activity.isFinishing && !activity.isDestroyed) activity else null
        }

        fun createPermissionHelper(host: MediaPickerFragment): ChatMediaChooser =
            ChatMediaChooser(PermissionCallback(host))

        fun deliverPickerResult(
            host: MediaPickerFragment?,
            result: ActivityResult
        ) {
            host?.let { pickerHost ->
                getSafeActivity(pickerHost)?.let { safeActivity ->
                    pickerHost.onPickerResult(safeActivity, result)
                }
            }
        }

        fun handleMediaSelectionResult(
            host: MediaPickerFragment,
            result: ActivityResult
        ) {
            // A result code other than RESULT_OK, such as a cancel, skips the callback entirely,
            // so the subclass hears nothing when the user backs out.
            if (result.resultCode == Activity.RESULT_OK) {
                var selectedMediaList: ArrayList<String>? =
                    result.data?.getStringArrayListExtra("selected_media_string_list")
                // A missing extra becomes an empty list, so onMediaSelected never gets null from
                // here despite its nullable type. An empty selection is also logged.
                if (selectedMediaList == null) {
                    selectedMediaList = arrayListOf<String>()
                }
                if (selectedMediaList.size == 0) {
                    ZChatSDKLogger.trackJumboLogs("PICTURE_NOT_SELECTED")
                }
                host.onMediaSelected(selectedMediaList, host.pendingQuickReplyPillId)
            }
            // Cleared even when the picker is cancelled, so a stale pill id cannot carry into the
            // next launch.
            host.pendingQuickReplyPillId = null
        }

        fun handleImageCaptureResult(
            host: MediaPickerFragment,
            result: ActivityResult
        ) {
            if (result.resultCode == Activity.RESULT_OK) {
                var imagePaths: ArrayList<String>? =
                    result.data?.getStringArrayListExtra("image_paths")
                // Same handling as for media selection: a missing image_paths extra becomes an
                // empty list, and it is logged as PICTURE_NOT_TAKEN before the callback runs.
                if (imagePaths == null) {
                    imagePaths = arrayListOf<String>()
                }
                if (imagePaths.size == 0) {
                    ZChatSDKLogger.trackJumboLogs("PICTURE_NOT_TAKEN")
                }
                host.onImagesCaptured(imagePaths, host.pendingQuickReplyPillId)
            }
            host.pendingQuickReplyPillId = null
        }

        /**
         * imageMaxSelectable defaults to whatever imageVideoMaxSelectable resolves to. Passing
         * only imageVideoMaxSelectable = 3 gives 3 for both limits, and passing neither uses the
         * config value for both. chooseType comes from the camera config's allowed media types.
         */
        fun launchMediaChooser(
            host: MediaPickerFragment,
            imageVideoMaxSelectable: Int = ChatSdkConfig.imageVideoMaxSelectable,
            imageMaxSelectable: Int = imageVideoMaxSelectable,
            quickReplyPillId: Int? = null,
            chooseType: ChatMediaChooseType = ChatMediaUtils.getChooseType(ChatSdkConfig.cameraConfig.allowedMediaTypes),
            maxDuration: Long = ChatSdkConfig.maxDuration,
            minDuration: Long = ChatSdkConfig.minDuration
        ) {
            // Set before the activity check. If the camera is not opened, the pill id stays until a
            // later result or launch replaces it.
            host.pendingQuickReplyPillId = quickReplyPillId
            // When the fragment is detached or its activity is finishing or destroyed, the camera
            // is not opened and nothing is reported back.
            getSafeActivity(host)?.let { safeActivity ->
                host.permissionHelper.openCamera(
                    safeActivity,
                    host.imageCaptureLauncher,
                    imageVideoMaxSelectable,
                    imageMaxSelectable,
                    chooseType,
                    maxDuration,
                    minDuration
                )
            }
        }

        /**
         * Unlike the camera path, chooseType comes from the library config. It defaults to a
         * single image with multi-select off, and it passes host.context rather than a checked
         * activity.
         */
        fun launchMediaChooserWithList(
            host: MediaPickerFragment,
            imageMaxSelectable: Int = 1,
            imageVideoMaxSelectable: Int = ChatSdkConfig.imageVideoMaxSelectable,
            alreadySelectedMediaList: ArrayList<String>? = null,
            quickReplyPillId: Int? = null,
            chooseType: ChatMediaChooseType = ChatMediaUtils.getChooseType(ChatSdkConfig.libraryConfig.allowedMediaTypes),
            maxDuration: Long = ChatSdkConfig.maxDuration,
            minDuration: Long = ChatSdkConfig.minDuration,
            multiSelect: Boolean = false
        ) {
                // Stored before the picker opens. The mediaSelectionLauncher handler hands the id
                // to onMediaSelected and then clears it.
                host.pendingQuickReplyPillId = quickReplyPillId
                PhotoPickerLauncher.launchPhotoPicker(
                    host.permissionHelper,
                    host.mediaSelectionLauncher,
                    imageMaxSelectable,
                    imageVideoMaxSelectable,
                    alreadySelectedMediaList,
                    chooseType,
                    maxDuration,
                    minDuration,
                    false,
                    multiSelect,
                    host.context
                )
        }
    }
}
