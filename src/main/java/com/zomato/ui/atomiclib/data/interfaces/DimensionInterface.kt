package com.zomato.ui.atomiclib.data.interfaces

/**
 * The size an image is shown at, so an image URL can be asked for at that size.
 */
interface DimensionInterface {
    val viewportWidth: Int
    val viewportHeight: Int
}
