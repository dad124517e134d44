/*
 * Extends the image interface with one optional, nullable text field for implementers.
 */
package com.zomato.ui.atomiclib.data.interfaces

import com.zomato.ui.atomiclib.data.text.TextData

interface OptionalIDTInterface : ImageDTInterface {
    val optionalTextData: TextData?
}
