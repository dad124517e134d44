/*
 * Wraps a PhotoAlbum for the album list, passing its name and cover URI through and building the
 * count label from the album's photoCount with a string chosen by media type.
 */
package com.zomato.android.zmediakit.photos.photos.model

import com.zomato.android.zmediakit.R
import com.zomato.ui.atomiclib.init.AtomicUiKit
import com.zomato.ui.atomiclib.utils.rv.mvvm.RecyclerViewDataInterface

/**
 * A row of the album list, counting its items in the words of the media type shown.
 */
class Album(private val photoAlbum: PhotoAlbum, private val mediaType: MediaType) : RecyclerViewDataInterface {

    val name: String?
        get() = photoAlbum.name

    val coverImageUri: String?
        get() = photoAlbum.coverImageUri

    /**
     * Read on every access, so a change to photoCount shows up the next time the label is read.
     * The count is the format argument of the chosen string.
     */
    val stringForPhotosCount: String
        get() = AtomicUiKit.getString(
            when (mediaType) {
                MediaType.VIDEOS -> R.string.album_videos_count
                MediaType.IMAGES_AND_VIDEOS -> R.string.album_media_count
                MediaType.IMAGES -> R.string.album_photos_count
            },
            photoAlbum.photoCount
        )

    /**
     * Every album row reports type 0, so the list has only one row kind.
     */
    override fun getType(): Int = 0
}
