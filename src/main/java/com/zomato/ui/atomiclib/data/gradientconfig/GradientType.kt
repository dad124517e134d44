package com.zomato.ui.atomiclib.data.gradientconfig

/**
 * defines constants for gradient types
 */
object GradientType {
    /**
     * These must match the JSON "type" value, which selects the params class.
     */
    const val GRADIENT_TYPE_LINEAR = "linear"
    const val GRADIENT_TYPE_RADIAL = "radial"
}
