/*
 * Serializable playback options: a tint color for the controls and whether playback starts on its
 * own.
 */
package com.zomato.android.zmediakit.video.model

import java.io.Serializable

class ZVideoConfig(
    val controlsColor: Int?,
    val autoPlay: Boolean?
) : Serializable {
}
