/*
 * Selected video row in which every field is optional. The id stays private, and the URI is read
 * only through getMediaUri.
 */
package com.zomato.android.zmediakit.mediapicker.repo

data class SelectedVideoData(
    private val id: String? = null,
    private val mediaUri: String? = null,
    val videoDuration: Long? = null,
    val videoSize: Long? = null
) : BaseMediaData {
    override fun getMediaUri(): String? {
        return mediaUri
    }
}
