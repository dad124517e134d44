/*
 * A photo item that also holds a duration in a mutable field, reports item type 5, and formats
 * that duration through FileUtils on each read.
 */
package com.zomato.android.zmediakit.photos.photos.model

import com.zomato.android.zmediakit.utils.FileUtils

class Video(imageUri: String?) : Photo(imageUri) {

    var duration: Long = 0

    // Item type used for videos
    override fun getType(): Int = 5

    val formattedVideoTime: String?
        get() = FileUtils.getTimeString(duration)

}
