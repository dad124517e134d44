package com.zomato.android.zmediakit.photos.photos.model

/**
 * A device album: its name, the URI of its newest item as cover, and how many items it holds.
 */
class PhotoAlbum @JvmOverloads constructor(
    val name: String?,
    val coverImageUri: String?,
    var photoCount: Int = 0
)
