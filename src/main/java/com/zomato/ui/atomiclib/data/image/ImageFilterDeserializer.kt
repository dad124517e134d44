/*
 * Turns a JSON filter object into an ImageFilter by reading its "type" string, and looks for a
 * sub-object stored under a key equal to that type.
 */
package com.zomato.ui.atomiclib.data.image

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

internal class ImageFilterDeserializer : JsonDeserializer<ImageFilter>  {
    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): ImageFilter? {
        try {
            // A non-object element makes asJsonObject throw IllegalStateException, which is
            // caught, so the filter becomes null.
            json?.asJsonObject?.let { jsonObject ->
                val filterType = jsonObject.get("type")?.asString
                filterType?.let {
                    // If the value under the type key is not an object, the exception is caught
                    // and the whole filter is null.
                    val filterData = jsonObject.get(filterType)?.asJsonObject
                    val filterObject = when {
                        // Both branches yield null, so each parsed filter carries only its type:
                        // {"type":"grayscale"} gives ImageFilter("grayscale", null).
                        filterType.equals(ImageFilter.IMAGE_FILTER_TYPE_GRAYSCALE) -> null
                        else -> null
                    }
                    return ImageFilter(filterType, filterObject)
                }
                // Reached when the object has no "type" key.
                return null
            }
        } catch (e: IllegalStateException) {
            // Malformed filter JSON is ignored
        } catch (e: ClassCastException) {
            // Malformed filter JSON is ignored
        }
        return null
    }
}
