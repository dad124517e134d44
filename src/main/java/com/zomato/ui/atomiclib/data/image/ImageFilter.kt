/*
 * Holds an image filter as a type name plus optional data, and sends its JSON parsing to
 * ImageFilterDeserializer.
 */
package com.zomato.ui.atomiclib.data.image

import com.google.gson.annotations.JsonAdapter
import java.io.Serializable

@JsonAdapter(ImageFilterDeserializer::class)
class ImageFilter(val type : String, val data : Any?) : Serializable {
    companion object {
        const val IMAGE_FILTER_TYPE_GRAYSCALE : String = "grayscale"
        const val GRAYSCALE_NO_SATURATION : Float = 0f
    }
}
