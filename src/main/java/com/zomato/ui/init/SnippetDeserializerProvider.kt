/*
 * Optional hooks mapping a type string to the class Gson should deserialize into, plus a UI-config
 * variant that returns an object; each default returns null, so implementers override only the
 * kinds they support.
 */
package com.zomato.ui.init

import com.google.gson.JsonElement
import java.lang.reflect.Type

interface SnippetDeserializerProvider {
    fun getSnippetDeserializerType(type: String?): Type? {
        return null
    }

    fun getUiConfigDeserializerType(
        tag: String,
        uiConfigJsonObject: JsonElement?,
        type: String?
    ): Any? {
        return null
    }

    fun getSnippetHeaderDeserializerType(type: String?): Type? {
        return null
    }

    fun getSnippetFooterDeserializerType(type: String?): Type? {
        return null
    }

    fun getBgLayoutDeserializerType(type: String?): Type? {
        return null
    }
}
