package com.zomato.android.zmediakit.photos.photos.model

/**
 * The media a picker or the camera works with; MediaUtils.parseMediaType maps the "media_type" extra to it.
 */
enum class MediaType {
    IMAGES,
    VIDEOS,
    IMAGES_AND_VIDEOS
}
