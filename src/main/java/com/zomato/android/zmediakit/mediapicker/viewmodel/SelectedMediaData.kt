package com.zomato.android.zmediakit.mediapicker.viewmodel

import java.io.Serializable

/**
 * Serializable record of one picked item, identified by its URI string.
 */
data class SelectedMediaData(val mediaUri: String, val mediaId: Int? = null, val contentType: String? = null, val duration: Long? = null) : Serializable
