/*
 * Turns a background-layout JSON object into a BGLayoutModel. It reads the width factor directly,
 * then looks up a deserialization Type registered for the object's "type" string under this
 * instance's TAG. The payload is parsed into that Type with the Gson instance held for the same
 * TAG.
 */
package com.zomato.ui.lib.organisms.snippets.models

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.zomato.ui.atomiclib.init.AtomicKitConfigHolder
import com.zomato.ui.init.SnippetCoreKitConfigHolder
import java.lang.reflect.Type

class BGLayoutDeserializer(val TAG: String) : JsonDeserializer<BGLayoutModel> {

    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): BGLayoutModel {
        val jsonObject = json?.asJsonObject
        val bgLayoutType = jsonObject?.get(BGLayoutModel.TYPE)
        // A missing object or width factor gives 0f, not null, so the returned model always
        // carries a number.
        val widthFactor: Float = if (jsonObject != null) {
            jsonObject.get(BGLayoutModel.WIDTH_FACTOR)?.asFloat ?: 0f
        } else {
            0f
        }
        val bgLayoutData =
            getLayoutData(
                jsonObject = jsonObject,
                bgLayoutType = bgLayoutType?.asString
            )
        return BGLayoutModel(
            widthFactor = widthFactor,
            bgLayoutData = bgLayoutData
        )
    }

    private fun getLayoutData(
        jsonObject: JsonObject?,
        bgLayoutType: String?
    ): Object? {
        // A missing object, a missing type key, or no Type registered for that key each yield null
        // layout data rather than an error.
        if (jsonObject != null && bgLayoutType != null) {
            val bgLayoutDef: Type? =
                SnippetCoreKitConfigHolder.getBgLayoutDeserializerType(TAG, bgLayoutType)
            if (bgLayoutDef != null) {
                // Layout data sits under its own type key, falling back to the generic "data" key
                return if (jsonObject.getAsJsonObject(bgLayoutType) != null) {
                    // If no Gson instance is held for this TAG, the safe call also leaves the
                    // layout data null.
                    AtomicKitConfigHolder.getGsonInstance(TAG)
                        ?.fromJson(jsonObject.getAsJsonObject(bgLayoutType), bgLayoutDef)
                } else {
                    AtomicKitConfigHolder.getGsonInstance(TAG)
                        ?.fromJson(jsonObject.getAsJsonObject(BGLayoutModel.DATA), bgLayoutDef)
                }
            }
        }
        return null
    }
}
