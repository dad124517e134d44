package com.zomato.android.zmediakit.photos.photos.model

/**
 * Kind of a captured item in the camera's thumbnail strip.
 */
enum class PreviewItemDataType {
    IMAGE,
    VIDEO
}
