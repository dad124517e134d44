/*
 * Extends the library's ColorData with chat-specific fields, passing each constructor value to the
 * matching superclass parameter.
 */
package com.zomato.chatsdk.chatuikit.data.colorData

import com.zomato.ui.atomiclib.data.BucketData
import com.zomato.ui.atomiclib.data.ColorData

data class ChatColorData(val colorType: String? = null,
                         val colorTint: String? = null,
                         val colorTransparency: Double? = null,
                         val colorAlpha: Double? = null,
                         val colorBucketData: BucketData? = null,
                         var colorHex: String? = null,
                         val colorPath: String? = null) : ColorData(
    type = colorType,
    tint = colorTint,
    transparency = colorTransparency,
    alpha = colorAlpha,
    bucketData = colorBucketData,
    hex = colorHex,
    path = colorPath
) {
    /**
     * Declared in the body, so the data-class equals, hashCode, copy and toString ignore it, and a
     * copy starts with null here.
     */
    var isAnIncomingMessageConfig: Boolean? = null
}
