package com.zomato.android.zcommons.permissions

/**
 * The media a storage permission request is for.
 */
enum class StoragePermissionMediaType {
    IMAGES,
    VIDEOS,
    IMAGES_AND_VIDEOS
}

/**
 * FULL: all media; PARTIAL: only media the user selected (Android 14+); DENIED: none.
 */
enum class StoragePermissionStatus {
    FULL,
    PARTIAL,
    DENIED
}
