/*
 * Turns attachment clicks into camera, gallery, file-picker or audio-sheet launches, then turns
 * the returned activity results into path lists for the host. The host supplies the
 * AttachmentInteraction, which is asked for the current ChatInputAttachmentData on each click and
 * file result and receives either the selected paths or a cancel. A click goes through
 * handleAttachmentClick first, which checks the remaining upload count and picks a launcher by
 * upload method. Each result callback must be wired to the launcher it matches:
 * onSelectMediaResult for the gallery, onImagePickResult for the camera and onFileResult for
 * files. Limits and video durations come from the input data when present, else from
 * ChatSdkSettings.
 */
package com.zomato.chatsdk.chatsdk

import android.app.Activity
import android.content.Intent
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.zomato.chatsdk.R
import com.zomato.chatsdk.chatcorekit.network.response.AttachmentActionContent
import com.zomato.chatsdk.chatcorekit.network.response.ChatInputAttachmentData
import com.zomato.chatsdk.chatcorekit.tracking.ZChatSDKLogger
import com.zomato.chatsdk.chatuikit.helpers.showToast
import com.zomato.chatsdk.init.ChatSdk
import com.zomato.chatsdk.utils.helpers.filterFilesBySizeAndDuration

/**
 * Handler for attachment result handling
 */
class AttachmentResultHandler(
    val interaction: AttachmentInteraction
) {
    /**
     * Shared chooser for camera, file picker and audio sheet; its permission-denied callback is
     * empty, so a denial reaches neither the interaction nor the user from here.
     */
    val launcher = ChatMediaChooser(
        object : ChatMediaChooser.PermissionDeniedListener {
            override fun onPermissionDenied() {}
        }
    )

    fun onImagePickResult(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            // A missing extra becomes an empty list, which is still logged and passed on as a
            // selection rather than treated as a cancel.
            val selection = result.data?.getStringArrayListExtra("image_paths") ?: arrayListOf()
            if (selection.isEmpty()) ZChatSDKLogger.trackJumboLogs("PICTURE_NOT_TAKEN")
            ZChatSDKLogger.trackJumboLogs("FORM_ATTACHMENT_FILES_SELECTED", null, selection.size.toString())
            interaction.onAttachmentsSelected(selection)
        } else interaction.onCancelled()
    }

    fun onSelectMediaResult(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            // Reads the same extra key that PhotoPickerLauncher uses to send preselected paths
            // into the picker.
            val pathList = result.data?.getStringArrayListExtra("selected_media_string_list") ?: arrayListOf()
            if (pathList.isEmpty()) ZChatSDKLogger.trackJumboLogs("PICTURE_NOT_SELECTED")
            ZChatSDKLogger.trackJumboLogs("FORM_ATTACHMENT_FILES_SELECTED", null, pathList.size.toString())
            interaction.onAttachmentsSelected(pathList)
        } else interaction.onCancelled()
    }

    fun handleAttachmentClick(
        activity: FragmentActivity,
        attachmentData: AttachmentActionContent?,
        selectMediaLauncher: ActivityResultLauncher<Intent>,
        filePickerLauncher: ActivityResultLauncher<Intent>,
        cameraLauncher: ActivityResultLauncher<Intent>,
        fragmentManager: FragmentManager
    ) {
        ZChatSDKLogger.trackJumboLogs("FORM_ATTACHMENT_CLICKED", null, attachmentData?.uploadMethod)
        val inputData = interaction.getAttachmentData()
        // The upload cap comes from the input data when present, else from the SDK-wide setting,
        // and is used both for the picker and in the limit message.
        val max = inputData?.maxUploadCount ?: ChatSdkSettings.imageVideoMaxSelectable
        // With no input data the remaining count is 0, so every click then ends in the limit toast
        // and nothing is launched.
        val availableCount = inputData?.getRemainingSelectableCount(max) ?: 0
        if (availableCount == 0) {
            // Message order: the server text formatted with max (for example "Up to %d files" with
            // max 5 gives "Up to 5 files"), else the limit_exceeded resource, else empty text.
            val msg = inputData?.maxUploadCountBreachedText?.let { String.format(it, max) }
                ?: ChatSdk.applicationContext?.resources?.getString(R.string.limit_exceeded, max) ?: ""
            activity.showToast(msg)
            return
        }
        // A null upload method returns quietly, and an unknown method string matches no branch, so
        // neither opens anything.
        val method = attachmentData?.uploadMethod ?: return
        when(method) {
            "camera" -> {
                val type = ChatMediaUtils.getChooseType(attachmentData.allowedMediaTypes)
                val maxDur = inputData?.videoConfig?.maxDuration ?: ChatSdkSettings.maxDuration
                val minDur = inputData?.videoConfig?.minDuration ?: ChatSdkSettings.minDuration
                // The camera gets both the total cap and the remaining slots, so it can limit
                // captures to what is still free.
                launcher.openCamera(activity, cameraLauncher, max, availableCount, type, maxDur, minDur)
            }
            "gallery" -> {
                val type = ChatMediaUtils.getChooseType(attachmentData.allowedMediaTypes)
                val maxDur = inputData?.videoConfig?.maxDuration ?: ChatSdkSettings.maxDuration
                val minDur = inputData?.videoConfig?.minDuration ?: ChatSdkSettings.minDuration
                // The gallery lets the user pick from 1 up to the remaining slots, and its result
                // comes back through onSelectMediaResult.
                PhotoPickerLauncher.launchPhotoPicker(launcher, selectMediaLauncher, minSelect = 1, maxSelect = availableCount, chooseType = type, maxDuration = maxDur, minDuration = minDur, showCameraInGallery = true, context = activity)
            }
            "file" -> {
                // Without allowed types the file picker is limited to images.
                val extras = attachmentData.allowedMediaTypes ?: listOf("image/*")
                launcher.launchFilePicker(filePickerLauncher, extras)
            }
            "mic" -> {
                val audioSheetData = inputData?.audioConfig?.bottomSheetData
                // The bottom-sheet data may be null when the input has no audio config.
                launcher.showAudioBottomSheet(audioSheetData, activity, fragmentManager)
            }
        }
    }

    fun onFileResult(activity: FragmentActivity, result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            var uris: ArrayList<String>? = launcher.extractUris(result.data)
            // An empty extraction is folded into null, so the let block is skipped and neither
            // onAttachmentsSelected nor onCancelled is called.
            if (uris.isNullOrEmpty()) uris = null
            uris?.let { extractedUri ->
                val inputData = interaction.getAttachmentData()
                val minDur = inputData?.videoConfig?.minDuration ?: ChatSdkSettings.minDuration
                val maxDur = inputData?.videoConfig?.maxDuration ?: ChatSdkSettings.maxDuration
                val maxFileSize = inputData?.fileConfig?.maxFileSizeBytes ?: ChatSdkSettings.maxFileSizeBytes
                // Filter by size and duration
                val validUris = activity.filterFilesBySizeAndDuration(extractedUri, minDur, maxDur, maxFileSize)
                val max = inputData?.maxUploadCount ?: ChatSdkSettings.imageVideoMaxSelectable
                val availableCount = inputData?.getRemainingSelectableCount(max) ?: 0
                // Example: 4 valid files with 3 slots left shows the limit toast and then passes
                // on only the first 3.
                if (validUris.size > availableCount) {
                    val msg = inputData?.maxUploadCountBreachedText?.let { String.format(it, max) }
                        ?: ChatSdk.applicationContext?.resources?.getString(R.string.limit_exceeded, max) ?: ""
                    activity.showToast(msg)
                }
                // Extra files are cut after filtering, keeping list order; with no input data 0
                // slots remain, so an empty list is delivered.
                val finalUris = validUris.take(availableCount)
                ZChatSDKLogger.trackJumboLogs("FORM_ATTACHMENT_FILES_SELECTED", null, finalUris.size.toString())
                interaction.onAttachmentsSelected(finalUris)
            }
        } else interaction.onCancelled()
    }

    /**
     * Callbacks the host implements; getAttachmentData is read fresh on each click and each file
     * result, so limits follow the current input state.
     */
    interface AttachmentInteraction {
        fun onCancelled()
        fun onAttachmentsSelected(list: List<String>)
        fun getAttachmentData() : ChatInputAttachmentData?
    }
}
