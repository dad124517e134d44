package com.zomato.ui.atomiclib.data.interfaces

import com.zomato.ui.atomiclib.data.image.ImageData

/**
 * Data whose background is an image instead of a colour.
 */
interface BackgroundAsImageInterface : ImageInterface {
    override var imageData: ImageData?
}
