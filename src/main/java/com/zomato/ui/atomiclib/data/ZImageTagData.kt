/*
 * Groups text, a tag, an image and a background color for an image tag; open for subclassing and
 * Serializable.
 */
package com.zomato.ui.atomiclib.data

import com.zomato.ui.atomiclib.data.image.ImageData
import com.zomato.ui.atomiclib.data.text.TextData
import java.io.Serializable

open class ZImageTagData(
    val textData: TextData? = null,
    val tagObjectData: TagData? = null,
    val imageData: ImageData? = null,
    val bgColor: ColorData? = null
) : Serializable
