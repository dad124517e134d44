/*
 * Builds a GradientConfig from JSON by reading the "type" string and picking its params object,
 * keyed by that type or else by "data". It then parses those params with the shared AtomicUiKit
 * Gson into the matching config class. Any exception is logged and turns the result into null.
 */
package com.zomato.ui.atomiclib.data.gradientconfig

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.reflect.TypeToken
import com.zomato.ui.atomiclib.init.AtomicUiKit

import java.lang.reflect.Type

/**
 * Reads a gradient config of the form
 *
 * {
 *     "type": "linear/radial",
 *     "<type>": { gradient params }
 * }
 *
 * The params are taken from the object keyed by the gradient type,
 * falling back to the "data" key, and parsed according to the type.
 */
class GradientConfigDeserializer : JsonDeserializer<GradientConfig> {
    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?,
    ): GradientConfig? {
        return try {
            val gradientDetails = json?.asJsonObject
            val gradientType = gradientDetails?.get(GradientConfig.CONFIG_TYPE)?.asString
            // For {"type":"radial","radial":{...}}, the "radial" object is used, and "data" is
            // read only when that key is absent.
            val gradientFields =
                gradientDetails?.getAsJsonObject(gradientType)
                    ?: gradientDetails?.getAsJsonObject("data")
            var gradientConfigType: Type? = null
            // A missing or unknown type leaves gradientConfigType null, so the result keeps the
            // type string but has null data.
            when (gradientType) {
                GradientType.GRADIENT_TYPE_LINEAR -> {
                    gradientConfigType = object : TypeToken<LinearGradientConfig>() {}.type
                }
                GradientType.GRADIENT_TYPE_RADIAL -> {
                    gradientConfigType = object : TypeToken<RadialGradientConfig>() {}.type
                }
            }
            val gradientData: GradientConfigData? =
                if (gradientConfigType != null) {
                    // If AtomicUiKit.gson is null, gradientData is null too.
                    AtomicUiKit.gson?.fromJson(
                        gradientFields,
                        gradientConfigType
                    )
                } else {
                    null
                }
            GradientConfig(gradientType, gradientData)
        } catch (e: Exception) {
            // This is reached when, for example, the root or the params key holds something other
            // than an object.
            AtomicUiKit.uiKitBridgeProvider?.logException(e)
            null
        }
    }
}
