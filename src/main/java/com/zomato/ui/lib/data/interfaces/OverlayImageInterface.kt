/*
 * Gives data an optional, nullable overlay image through one read-only property.
 */
package com.zomato.ui.lib.data.interfaces

import com.zomato.ui.atomiclib.data.image.ImageData

interface OverlayImageInterface {
    val overlayImageData: ImageData?
}
