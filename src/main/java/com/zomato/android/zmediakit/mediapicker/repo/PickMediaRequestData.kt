/*
 * Serializable pick request holding the requested type, minimum and maximum limits, and allowed
 * kinds, so it can go into an Intent or Bundle.
 */
package com.zomato.android.zmediakit.mediapicker.repo

import java.io.Serializable

data class PickMediaRequestData(
    val requestedMediaType: Int,
    val minimumLimit: Int,
    val maxLimit: Int,
    val allowedMediaTypes: AllowedMediaType
) : Serializable

/**
 * The media kinds a pick request allows.
 */
typealias AllowedMediaType = com.zomato.android.zmediakit.photos.photos.model.MediaType
