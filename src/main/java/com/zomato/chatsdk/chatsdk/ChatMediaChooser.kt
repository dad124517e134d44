/*
 * Opens the in-app camera, the system document picker and an audio-recording bottom sheet for the
 * chat, and runs the runtime-permission flow the camera needs. openCamera checks CAMERA, and
 * RECORD_AUDIO for video modes, and launches CameraActivity at once if both are held. Otherwise it
 * shows an explanatory dialog through requestPermissionsWithRationale and saves its arguments in
 * fields. onRequestPermissionsResult matches request codes 2, 3 and 4 and, on a grant, calls
 * openCamera again with those saved fields. On a denial it notifies the PermissionDeniedListener
 * passed to the constructor.
 */
package com.zomato.chatsdk.chatsdk

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import androidx.activity.result.ActivityResultLauncher
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.zomato.android.zmediakit.photos.photos.view.CameraActivity
import com.zomato.chatsdk.R
import com.zomato.chatsdk.activities.AudioInputBottomSheetChatSDKFragment
import com.zomato.chatsdk.activities.AudioInputBottomSheetChatSDKFragment.AudioBottomSheetFragmentData
import com.zomato.chatsdk.activities.fragments.base.ChatMediaChooseType
import com.zomato.chatsdk.chatcorekit.network.response.AudioBottomSheetData
import com.zomato.chatsdk.chatcorekit.tracking.ZChatSDKLogger
import com.zomato.chatsdk.chatuikit.init.ChatUiKit
import com.zomato.chatsdk.init.ChatSdk
import com.zomato.chatsdk.utils.PermissionUtils
import com.zomato.chatsdk.utils.PermissionUtils.PermissionDialogData
import com.zomato.ui.atomiclib.data.IconData
import com.zomato.ui.atomiclib.data.button.ButtonData
import com.zomato.ui.atomiclib.data.text.TextData
import com.zomato.ui.atomiclib.data.text.ZTextData
import com.zomato.ui.atomiclib.init.AtomicUiKit

/**
 * The listener is called when a permission result is a denial and when the user declines in the
 * explanatory dialog without being sent to app settings.
 */
class ChatMediaChooser(val interaction: PermissionDeniedListener) {
    /**
     * These fields start from ChatSdkConfig and hold the arguments of the last openCamera call
     * that could not launch, so a later permission grant can reopen the camera with the same
     * settings.
     */
    private var maxImages: Int =  ChatSdkConfig.imageVideoMaxSelectable
    private var mediaLimit: Int = maxImages
    private var chooseType: ChatMediaChooseType = ChatMediaChooseType.PHOTOS
    private var maxRecordingMillis: Long = ChatSdkConfig.maxDuration
    private var minRecordingMillis: Long = ChatSdkConfig.minDuration



    /**
     * Reads permission state on every call, so it can be called again safely after a grant.
     * Because a null ChatSdk.applicationContext makes each check compare null with
     * PERMISSION_GRANTED, a missing context counts as not granted. In that case it also builds no
     * intent.
     */
    fun openCamera(
        activity: FragmentActivity,
        cameraLauncher: ActivityResultLauncher<Intent>,
        maxImages: Int,
        mediaLimit: Int,
        chooseType: ChatMediaChooseType,
        maxRecordingMillis: Long,
        minRecordingMillis: Long
    ) {
        // Check if we need RECORD_AUDIO permission based on media type
        val needsAudioPermission = chooseType == ChatMediaChooseType.VIDEOS ||
                chooseType == ChatMediaChooseType.VIDEOS_AND_PHOTOS

        // Check CAMERA permission
        val hasCameraPermission = ChatSdk.applicationContext?.let {
            ContextCompat.checkSelfPermission(it, Manifest.permission.CAMERA)
        } == PackageManager.PERMISSION_GRANTED

        // Check RECORD_AUDIO permission if needed
        val hasRecordAudioPermission = if (needsAudioPermission) {
            ChatSdk.applicationContext?.let {
                ContextCompat.checkSelfPermission(it, Manifest.permission.RECORD_AUDIO)
            } == PackageManager.PERMISSION_GRANTED
        } else {
            true // Not needed, so assume granted
        }

        if (hasCameraPermission && hasRecordAudioPermission) {
            val cameraIntent = ChatSdk.applicationContext?.let {
                Intent(it, CameraActivity::class.java).apply {
                    putExtra("limit", mediaLimit)
                    putExtra("max_number_images", maxImages)
                    putExtra("should_copy_to_gallery", false)
                    putExtra("primaryColor", ChatUiKit.getAccentColor(activity))
                    putExtra(
                        "media_type",
                        when (chooseType) {
                            ChatMediaChooseType.PHOTOS -> "media_type_image"
                            ChatMediaChooseType.VIDEOS -> "media_type_video"
                            else -> "media_type_image_and_video"
                        }
                    )
                    // Milliseconds are turned into whole seconds by truncation, for example 90500
                    // ms gives 90.5 and then 90, and 999 ms gives 0.
                    putExtra("max_recording_seconds", (maxRecordingMillis / 1000.0).toInt())
                    putExtra("min_recording_seconds", (minRecordingMillis / 1000.0).toInt())
                    // Video camera mode is set only for the mixed photo-and-video type, not for
                    // VIDEOS alone.
                    putExtra("camera_mode_video", chooseType == ChatMediaChooseType.VIDEOS_AND_PHOTOS)

                }
            }
            // A null application context means nothing is launched and nothing is reported.
            cameraIntent?.let {
                cameraLauncher.launch(it)
            }
            // The early return means a successful launch leaves the saved fields unchanged.
            return
        } else {
            // Check CAMERA permission rationale
            val hasAskedCameraPermission =
                activity.getSharedPreferences("GENERIC_PREFERENCES", Context.MODE_PRIVATE)
                    ?.getBoolean(Manifest.permission.CAMERA, false)
                    ?: false
            // The saved asked-before flag is compared with the system rationale flag. Asked false
            // and rationale false (first request) gives false. Asked true and rationale false, the
            // state after a permanent denial, gives true. Asked false and rationale true also
            // gives true. Both true gives false. The result chooses the denied wording and the
            // settings button in the dialog.
            val shouldShowPermissionRationale: Boolean = hasAskedCameraPermission != ActivityCompat
                .shouldShowRequestPermissionRationale(activity, Manifest.permission.CAMERA)

            // Check RECORD_AUDIO rationale if needed
            var shouldShowAudioRationale = false
            if (needsAudioPermission) {
                val hasAskedAudioPermission =
                    activity.getSharedPreferences("GENERIC_PREFERENCES", Context.MODE_PRIVATE)
                        ?.getBoolean(Manifest.permission.RECORD_AUDIO, false)
                        ?: false
                shouldShowAudioRationale = hasAskedAudioPermission != ActivityCompat
                    .shouldShowRequestPermissionRationale(activity, Manifest.permission.RECORD_AUDIO)
            }

            // Request codes: 2 = camera, 3 = camera and audio, 4 = audio
            when {
                // When the camera rationale applies, only CAMERA is requested, even if audio is
                // also missing. After a grant on code 2, openCamera runs again, finds audio
                // missing and goes on to request code 4.
                !hasCameraPermission -> {
                    // Camera permission not granted
                    if (shouldShowPermissionRationale) {
                        requestPermissionsWithRationale(
                                activity,
                                arrayOf(Manifest.permission.CAMERA),
                                2,
                                true
                            )

                    } else {
                        // Request camera together with audio if audio is missing
                        if (!hasRecordAudioPermission) {
                            // The order CAMERA then RECORD_AUDIO matters in two places.
                            // requestPermissionsWithRationale matches this exact array, and the
                            // code-3 handler reads grantResults by these indices.
                            val permissionsToRequest = mutableListOf(
                                Manifest.permission.CAMERA,
                                Manifest.permission.RECORD_AUDIO
                            )
                            requestPermissionsWithRationale(
                                activity,
                                permissionsToRequest.toTypedArray(),
                                3,
                                false
                            )
                        } else {
                            requestPermissionsWithRationale(
                                activity,
                                arrayOf(Manifest.permission.CAMERA),
                                2,
                                false
                            )
                        }
                    }
                }
                // This branch is reached only when the camera is already granted, so only the
                // audio permission is asked for.
                !hasRecordAudioPermission -> {
                    // Only audio permission needed
                    if (shouldShowAudioRationale) {
                        requestPermissionsWithRationale(
                                activity,
                                arrayOf(Manifest.permission.RECORD_AUDIO),
                                4,
                                true
                            )

                    } else {
                        requestPermissionsWithRationale(
                            activity,
                            arrayOf(Manifest.permission.RECORD_AUDIO),
                            4,
                            false
                        )
                    }
                }
            }
        }

        // Store the parameters that will be needed if permission is granted
        this.mediaLimit = mediaLimit
        // These assignments, with mediaLimit just above, run after any of the permission requests
        // has been started. They overwrite the saved state that onRequestPermissionsResult
        // replays.
        this.maxImages = maxImages
        this.chooseType = chooseType
        this.maxRecordingMillis = maxRecordingMillis
        this.minRecordingMillis = minRecordingMillis
    }



    /**
     * Lets the user pick several openable documents. The result goes to the caller's launcher, and
     * the caller can pass the returned intent to extractUris.
     */
    fun launchFilePicker(
        filePickerLauncher: ActivityResultLauncher<Intent>,
        allowedFileTypes: List<String>
        ) {
        val intent = Intent(Intent.ACTION_OPEN_DOCUMENT).apply {
            addCategory(Intent.CATEGORY_OPENABLE)
            // The wildcard type lets the picker accept any file, and EXTRA_MIME_TYPES then narrows
            // the choice to the allowed types. An empty list passes an empty array.
            type = "*/*"
            putExtra(Intent.EXTRA_MIME_TYPES, allowedFileTypes.toTypedArray())
            putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
        }
        try {
            filePickerLauncher.launch(intent)
        } catch (ex: Exception) {
            // Launch failures, such as no activity able to handle the intent, are logged and not
            // rethrown, so the caller gets no result callback.
            ZChatSDKLogger.logAndPrintException(ex)
        }
    }

    /**
     * Gathers picked document URIs as strings from a picker result. A null intent yields an empty
     * list.
     */
    fun extractUris(data: Intent?): ArrayList<String> {
        val uris = ArrayList<String>()

        // 1. Check for Multiple Selection (ClipData)
        val clipData = data?.clipData
        if (clipData != null) {
            for (i in 0 until clipData.itemCount) {
                uris.add(clipData.getItemAt(i).uri.toString())
            }
        }

        // 2. Check for Single Selection OR Fallback (Data)
        // We only add 'Data' if it isn't already in our list.
        val singleUri = data?.data
        // Some providers fill both ClipData and data for a single pick. For example, a ClipData
        // holding uri A plus data A gives [A], not [A, A]. The contains check is linear, which is
        // fine for picker-sized lists.
        if (singleUri != null && !uris.contains(singleUri.toString())) {
            uris.add(singleUri.toString())
        }

        // An empty list, including one from a null intent, logs the intent so the empty selection
        // can be looked into.
        if (uris.isEmpty()) {
            ZChatSDKLogger.logFileSelectionIntent(data)
        }

        return uris
    }

    /**
     * Handles the results for the codes requestPermissionsWithRationale uses. Any other request
     * code is ignored.
     */
    fun onRequestPermissionsResult(
        activity: FragmentActivity,
        cameraLauncher: ActivityResultLauncher<Intent>,
        requestCode: Int,
        grantResults: IntArray,
    ) {
        when (requestCode) {
            2 -> {
                // An empty grantResults array, which can come back when the request is
                // interrupted, fails the size check and is treated as a denial.
                if (grantResults.size == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Permission granted, open camera with stored parameters
                    openCamera(
                        activity,
                        cameraLauncher,
                        maxImages,
                        mediaLimit,
                        chooseType,
                        maxRecordingMillis,
                        minRecordingMillis
                    )
                } else {
                    // Permission denied
                    PermissionUtils.markPermissionAsked(activity, Manifest.permission.CAMERA)
                    ZChatSDKLogger.trackJumboLogs("CAMERA_PERMISSION_DENIED")
                    // Denial marks the permission as asked, so the next openCamera call can pick
                    // the denied wording and the settings button.
                    interaction.onPermissionDenied()
                }
            }
            4 -> {
                if (grantResults.size == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Permission granted, open camera with stored parameters
                    openCamera(
                        activity,
                        cameraLauncher,
                        maxImages,
                        mediaLimit,
                        chooseType,
                        maxRecordingMillis,
                        minRecordingMillis
                    )
                } else {
                    // Permission denied
                    PermissionUtils.markPermissionAsked(activity, Manifest.permission.RECORD_AUDIO)
                    ZChatSDKLogger.trackJumboLogs("AUDIO_PERMISSION_DENIED")
                    interaction.onPermissionDenied()
                }
            }
            3 -> {
                // Both entries must be granted. Index 0 is CAMERA and index 1 is RECORD_AUDIO, in
                // the order the code-3 request uses.
                if (grantResults.size == 2 &&
                    grantResults[0] == PackageManager.PERMISSION_GRANTED &&
                    grantResults[1] == PackageManager.PERMISSION_GRANTED
                ) {

                    // Permission granted, open camera with stored parameters
                    openCamera(
                        activity,
                        cameraLauncher,
                        maxImages,
                        mediaLimit,
                        chooseType,
                        maxRecordingMillis,
                        minRecordingMillis
                    )
                }
                else {
                    // Permission denied
                    if (grantResults.getOrNull(0) == PackageManager.PERMISSION_DENIED) {
                        // getOrNull keeps a short or empty results array from throwing. Only
                        // entries that are present and denied get marked.
                        PermissionUtils.markPermissionAsked(
                            activity,
                            Manifest.permission.CAMERA
                        )
                    }
                    if (grantResults.getOrNull(1) == PackageManager.PERMISSION_DENIED) {
                        PermissionUtils.markPermissionAsked(
                            activity,
                            Manifest.permission.RECORD_AUDIO
                        )
                    }
                    ZChatSDKLogger.trackJumboLogs("CAMERA_AUDIO_PERMISSION_DENIED")
                    interaction.onPermissionDenied()
                }
            }
        }
    }


    /**
     * Shows the audio recording sheet unless the activity is closing.
     */
    fun showAudioBottomSheet(
        audioBottomSheetData: AudioBottomSheetData?,
        activity: FragmentActivity,
        fragmentManager: FragmentManager
    ) {
        if (activity.isFinishing || activity.isDestroyed) return
        // Each text uses the first value that exists: the passed server data, then the SDK audio
        // config, then a bundled string resource, then an empty string if there is no application
        // context.
        AudioInputBottomSheetChatSDKFragment.newInstance(
            AudioBottomSheetFragmentData(
                titleData = audioBottomSheetData?.audioAttachmentTitle
                    ?: ChatSdkConfig.audioConfig.bottomSheetData?.audioAttachmentTitle
                    ?: TextData(ChatSdk.applicationContext?.resources?.getString(R.string.chat_sdk_audio_fragment_title) ?: ""),
                subtitleData1 = audioBottomSheetData?.audioAttachmentSubtitle1
                    ?: ChatSdkConfig.audioConfig.bottomSheetData?.audioAttachmentSubtitle1
                    ?: TextData(ChatSdk.applicationContext?.resources?.getString(R.string.chat_sdk_audio_fragment_subtitle) ?: ""),
                subtitleData2 = audioBottomSheetData?.audioAttachmentSubtitle2
                    ?: ChatSdkConfig.audioConfig.bottomSheetData?.audioAttachmentSubtitle2
                    ?: TextData(ChatSdk.applicationContext?.resources?.getString(R.string.chat_sdk_audio_fragment_example) ?: ""),
                shouldEnableOneTapRecord = ChatSdkConfig.audioConfig.shouldEnableOneTapRecord?: false,
                submitButton = audioBottomSheetData?.audioAttachmentSubmitButton
                    ?: ChatSdkConfig.audioConfig.bottomSheetData?.audioAttachmentSubmitButton
                    ?: ButtonData().apply {
                        text = ChatSdk.applicationContext?.resources?.getString(R.string.chat_sdk_audio_fragment_button) ?: ""
                        // These use elvis operators on a new ButtonData, so they keep a type, size
                        // or colour only if the constructor already supplies one, and otherwise
                        // fall back to solid, large and the accent colour.
                        type = type ?: "solid"
                        size = size ?: "large"
                        bgColor = bgColor ?: ChatUiKit.accentColorData
                    }, ),
            "",
            null,
            null
        ).show(
            fragmentManager,
            "AudioInputBottomSheetFragment"
        )
    }

    /**
     * Helper function to request permissions with proper rationale explanation
     */
    fun requestPermissionsWithRationale(
        activity: FragmentActivity?,
        permissions: Array<String>,
        requestCode: Int,
        hasAskedBefore: Boolean
    ) {
        // Does nothing for a null, finishing or destroyed activity, so no dialog and no system
        // request happen then.
        if (activity != null && !activity.isFinishing && !activity.isDestroyed) {
            val showDeniedMessage = hasAskedBefore
            // The dialog content is chosen by an exact, order-sensitive match on the permission
            // array. Any array not listed, such as RECORD_AUDIO then CAMERA, leaves the dialog
            // data null.
            val permissionDialogData = if (permissions.contentEquals(arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE))) {
                PermissionDialogData(
                    icon = IconData("E9B4"),
                    permissionMessage = ZTextData.create(
                        14, TextData(
                            text = if (showDeniedMessage) ChatSdkConfig.mediaDenied else ChatSdkConfig.mediaNotGiven,
                            color = ChatColors.permissionBannerTextColor
                        ),
                        colorRes = R.color.sushi_grey_900
                    ),
                    primaryButton = ButtonData().apply {
                        text = if (showDeniedMessage) activity.resources.getString(R.string.chat_sdk_permission_dialog_primary_button_is_denied) else activity.resources.getString(
                            R.string.chat_sdk_permission_dialog_primary_button
                        )
                        color = ChatUiKit.accentColorData
                    },
                    secondaryButton = ButtonData().apply {
                        this.text = activity.resources.getString(R.string.chat_sdk_permission_dialog_secondary_button)
                        color = ChatUiKit.accentColorData
                    },
                    secondaryIcon = null
                )
            } else if (permissions.contentEquals(arrayOf(Manifest.permission.CAMERA))) {
                PermissionDialogData(
                    icon = IconData("E94D"),
                    permissionMessage = ZTextData.create(
                        14, TextData(
                            text = if (showDeniedMessage) ChatSdkConfig.cameraDenied else ChatSdkConfig.cameraNotGiven,
                            color = ChatColors.permissionBannerTextColor
                        ),
                        colorRes = R.color.sushi_grey_900
                    ),
                    primaryButton = ButtonData().apply {
                        text = if (showDeniedMessage) activity.resources.getString(R.string.chat_sdk_permission_dialog_primary_button_is_denied) else activity.resources.getString(
                            R.string.chat_sdk_permission_dialog_primary_button
                        )
                        color = ChatUiKit.accentColorData
                    },
                    secondaryButton = ButtonData().apply {
                        this.text = activity.resources.getString(R.string.chat_sdk_permission_dialog_secondary_button)
                        color = ChatUiKit.accentColorData
                    },
                    secondaryIcon = null
                )
            } else if (permissions.contentEquals(arrayOf(Manifest.permission.RECORD_AUDIO))) {
                // Audio-only dialog content is built by the factory from the asked-before flag
                // alone.
                PermissionDialogDataFactory.buildPermissionDialogData(hasAskedBefore)
            } else if (permissions.contentEquals(arrayOf(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO))) {
                // The combined camera-and-audio dialog always shows the not-given text and the
                // normal primary button, whatever hasAskedBefore is.
                PermissionDialogData(
                    icon = IconData("E94D"),
                    permissionMessage = ZTextData.create(
                        14, TextData(
                            text = ChatSdkConfig.cameraAudioNotGiven,
                            color = ChatColors.permissionBannerTextColor
                        ),
                        colorRes = R.color.sushi_grey_900
                    ),
                    primaryButton = ButtonData().apply {
                        text = AtomicUiKit.getString(R.string.chat_sdk_permission_dialog_primary_button)
                        color = ChatUiKit.accentColorData
                    },
                    secondaryButton = ButtonData().apply {
                        this.text = AtomicUiKit.getString(R.string.chat_sdk_permission_dialog_secondary_button)
                        color = ChatUiKit.accentColorData
                    },
                    secondaryIcon = IconData("E967")

                )
            } else null
            
            // A true hasAskedBefore turns the dialog's main action into a settings button.
            PermissionUtils.showPermissionReasonDialog(
                context = activity,
                dialogData = permissionDialogData,
                isSettingsButton = hasAskedBefore,
                dialogInteraction = object : PermissionDialogCallback {
                    override fun onPermissionGranted() {
                        // The system request starts only after the user accepts the explanatory
                        // dialog. Its result returns with this request code, which
                        // onRequestPermissionsResult handles.
                        ActivityCompat.requestPermissions(activity, permissions, requestCode)
                    }

                    override fun onPermissionDenied(shouldShowRationale: Boolean) {
                        // A true flag opens the app settings screen instead of notifying the
                        // listener.
                        if (shouldShowRationale) {
                            // User denied with "don't ask again" - redirect to app settings
                            PermissionUtils.openAppSettings(activity)
                        } else {
                            // User just denied - call the parent's onPermissionDenied
                            interaction.onPermissionDenied()
                        }
                    }

                    // Skipping is a no-op here, so the caller gets neither a launch nor a denial
                    // callback.
                    override fun onOptionalPermissionSkipped() {
                        //Since its an optional permission, just go back to the rest of the app flow
                    }
                }
            )
        }
    }

    // Notified when a required permission is denied
    interface PermissionDeniedListener {
        /**
         * Called once for each denial, whether it comes from a permission result or from declining
         * the explanatory dialog.
         */
        fun onPermissionDenied()
    }
}
