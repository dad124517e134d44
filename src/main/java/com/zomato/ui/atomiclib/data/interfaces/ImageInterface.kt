/*
 * Data that may carry one image, read as imageData.
 */
package com.zomato.ui.atomiclib.data.interfaces

import com.zomato.ui.atomiclib.data.image.ImageData

interface ImageInterface {
    val imageData: ImageData?
}
