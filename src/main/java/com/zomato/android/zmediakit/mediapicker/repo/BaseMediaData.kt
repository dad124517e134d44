/*
 * Shared row type for selected media, exposing a nullable URI string.
 */
package com.zomato.android.zmediakit.mediapicker.repo

import com.zomato.ui.atomiclib.utils.rv.data.UniversalRvData

interface BaseMediaData : UniversalRvData {
    fun getMediaUri(): String?
}
