/*
 * Adds nullable tag data to the image interface; TagInterface declares the same property.
 */
package com.zomato.ui.atomiclib.data.interfaces

import com.zomato.ui.atomiclib.data.TagData

interface TaggedImageDTInterface : ImageDTInterface {
    val tagData: TagData?
}
