/*
 * Carries a nullable photo list, empty by default, plus an optional count for a gallery row.
 */
package com.zomato.android.zmediakit.feedbackMediaSnippet

import com.zomato.android.zmediakit.photos.photos.model.Photo

data class GalleryPhotoRowData(
    val photoList: ArrayList<Photo>? = ArrayList(),
    val photoCount: Int? = null
) {
    /**
     * Template rendering prints null fields as "null".
     */
    override fun toString(): String {
        return "ZGalleryPhotoRowData(photoList=$photoList, photoCount=$photoCount)"
    }
}
