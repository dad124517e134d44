package com.zomato.ui.lib.utils

/**
 * INVALID_POSITION is -1, so it cannot collide with a real zero-based index.
 */
object ViewUtilConstant {
    // Animation duration constants
    const val ANIM_DURATION_SMALL = 500L
    const val ANIM_DURATION_MEDIUM = 1000L
    const val ANIM_DURATION_SEMI_LARGE = 1500L

    // Default blur radius
    const val DEFAULT_BLUR_RADIUS = 30

    // Default invalid position parameter
    const val INVALID_POSITION = -1

    // General
    const val JUMBO_VAR2 = "var2"
    const val JUMBO_VAR5 = "var5"
    const val JUMBO_VAR6 = "var6"
}
