/*
 * Selected image row whose id and URI are both required and non-null.
 */
package com.zomato.android.zmediakit.mediapicker.repo

data class SelectedImageData(
    val id: String,
    private val mediaUri: String,
) : BaseMediaData {

    override fun getMediaUri(): String {
        return mediaUri
    }
}
