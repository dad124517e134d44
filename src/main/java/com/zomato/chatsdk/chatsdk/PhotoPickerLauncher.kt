/*
 * Builds the gallery picker intent for chat and starts it through the caller's launcher, so the
 * selection returns to that launcher's callback. Selection limits, preselected paths, colours,
 * media type and video duration bounds are all passed as intent extras. The ChatMediaChooser
 * parameter is not read here.
 */
package com.zomato.chatsdk.chatsdk

import android.content.Context
import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import com.zomato.android.zmediakit.mediapicker.view.V2SelectMediaActivity
import com.zomato.android.zmediakit.photos.photos.model.SelectMediaSource
import com.zomato.chatsdk.activities.fragments.base.ChatMediaChooseType
import com.zomato.chatsdk.chatuikit.init.ChatUiKit
import com.zomato.chatsdk.init.ChatSdk

object PhotoPickerLauncher {

    fun launchPhotoPicker(
        chooser: ChatMediaChooser,
        selectMediaLauncher: ActivityResultLauncher<Intent>,
        minSelect: Int = 1,
        maxSelect: Int,
        selectedMediaPaths : ArrayList<String>? = null,
        chooseType: ChatMediaChooseType,
        maxDuration: Long,
        minDuration: Long,
        showCameraInGallery: Boolean = false,
        showDefaultToast: Boolean = false,
        context: Context?
    ) {
        // Without an SDK application context the method returns and no picker opens.
        val applicationContext = ChatSdk.applicationContext ?: return
        val source = SelectMediaSource.CHAT
        val galleryIntent = V2SelectMediaActivity.getPhotoPickIntent(applicationContext, source)
        galleryIntent.putExtra("should_show_camera_in_gallery", showCameraInGallery)
        galleryIntent.putExtra("source", source)
        galleryIntent.putExtra("SHOW_PREVIEW", true)
        // Preselected paths may be null, meaning nothing is preselected.
        galleryIntent.putExtra("selected_media_string_list", selectedMediaPaths)
        galleryIntent.putExtra("maximum_media_select_limit", maxSelect)
        galleryIntent.putExtra("minimum_media_select_limit", minSelect)
        // When context is null both album colour extras are put as null.
        galleryIntent.putExtra("albumNameColor", context?.let {
            ChatUiKit.getColor(it, ChatSdkSettings.colorConfig?.photoPicker?.selectedAlbumTitleColor)
        })
        galleryIntent.putExtra("albumTickColor", context?.let {
            ChatUiKit.getColor(it, ChatSdkSettings.colorConfig?.photoPicker?.selectionColor)
        })
        galleryIntent.putExtra("primaryColor", ChatUiKit.getAccentColor(context))
        // Any other choice means both images and videos.
        val chosenMediaType = when(chooseType) {
            ChatMediaChooseType.PHOTOS -> "media_type_image"
            ChatMediaChooseType.VIDEOS -> "media_type_video"
            else -> "media_type_image_and_video"
        }
        galleryIntent.putExtra("media_type", chosenMediaType)
        // Durations come in milliseconds and are sent as whole seconds, truncated, so 90500 ms
        // becomes 90.
        galleryIntent.putExtra("max_video_seconds_allowed", (maxDuration / 1000.0).toInt())
        galleryIntent.putExtra("min_video_seconds_allowed", (minDuration / 1000.0).toInt())
        galleryIntent.putExtra("should_show_default_toast", showDefaultToast)
        // The pick_from_gallery page action is added only when the in-gallery camera is hidden.
        if(!showCameraInGallery) {
            galleryIntent.putExtra("media_page_action", "pick_from_gallery")
        }
        selectMediaLauncher.launch(galleryIntent)
    }
}
