/*
 * Exposes an optional top image for implementing data items.
 */
package com.zomato.ui.atomiclib.data.interfaces

import com.zomato.ui.atomiclib.data.image.ImageData

interface TopImageInterface {
    val topImage: ImageData?
}
