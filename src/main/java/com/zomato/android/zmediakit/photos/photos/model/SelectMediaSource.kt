package com.zomato.android.zmediakit.photos.photos.model

/**
 * The screen that opened the media picker, passed under the "source" extra; it decides how the selection is returned.
 */
enum class SelectMediaSource {
    PHOTO_UPLOAD,
    EXTERNAL_PHOTO_SHARE,
    EDIT_PROFILE,
    CHAT,
    WRITE_REVIEW,
    ZFE_SHEET
}
