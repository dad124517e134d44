package com.zomato.ui.atomiclib.data.interfaces

/**
 * Data with an image container on its left.
 */
interface LeftContainerImageInterface {
    val leftContainer: ImageInterface?
}
