/*
 * Builds a BucketData by matching the JSON "token" string against the ColorToken entries, so the
 * token is resolved to an enum value instead of being mapped by reflection.
 */
package com.zomato.ui.atomiclib.data

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

@Suppress("DEPRECATION")
class BucketDataDeserializer : JsonDeserializer<BucketData> {
    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): BucketData {
        val jsonObject = json?.asJsonObject
        val bucketString = jsonObject?.get("token")?.asString
        // Takes the first entry whose token equals the string; a missing key, null input or
        // unknown string gives BucketData with a null tokenData.
        return BucketData(ColorToken.entries.firstOrNull { it.token == bucketString })
    }
}
