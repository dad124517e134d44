package com.zomato.android.zmediakit.photos.photos.view

/**
 * What the camera button of CameraActivity captures.
 */
enum class CameraMode {
    PHOTO,
    VIDEO
}
