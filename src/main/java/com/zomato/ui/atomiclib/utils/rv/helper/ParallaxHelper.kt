package com.zomato.ui.atomiclib.utils.rv.helper

/**
 * A data interface for items that carry a parallax offset
 */
interface ParallaxHelper {
    /**
     * Settable, so the offset lives on the item itself.
     */
    var parallaxOffset: Float
}
