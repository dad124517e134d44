package com.zomato.android.zmediakit.viewzoom.zoom.zoomy

import java.io.Serializable

/**
 * data class for registering corner radius of target view if specified
 */

data class ZoomyTargetViewProperties(
    val cornerRadius: Int? = null
) : Serializable
