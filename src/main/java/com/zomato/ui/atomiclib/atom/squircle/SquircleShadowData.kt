package com.zomato.ui.atomiclib.atom.squircle

import androidx.annotation.ColorInt
import java.io.Serializable

/**
 * Serializable so it can be stored along with serializable parent data. SquircleShapeDrawable uses
 * elevation as the shadow's y offset and shadowColor as its colour.
 */
data class SquircleShadowData(
    /**
     * The radius of the shadow around the squircle shape.
     */
    val radius: Float,
    @ColorInt
    /**
     * The color of the shadow around the squircle shape.
     */
    val shadowColor: Int,
    /**
     * The y-axis offset for an elevation effect around the squircle shape.
     */
    val elevation: Float
) : Serializable
