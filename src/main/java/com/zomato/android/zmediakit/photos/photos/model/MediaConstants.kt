package com.zomato.android.zmediakit.photos.photos.model

/**
 * Names of the albums that hold all media of one type.
 */
object MediaConstants {
    const val ALL_PHOTOS = "All Photos"
    const val ALL_VIDEOS = "All Videos"
    const val ALL_MEDIA = "All Media"
}
