/*
 * Turns a JSON object into ColorData. If a bridge is registered on AtomicUiKit and returns a
 * result, that result is used unchanged. Otherwise each key is read by hand, and the constructor
 * and the invert flag are filled in after.
 */
package com.zomato.ui.atomiclib.data

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.reflect.TypeToken
import com.zomato.ui.atomiclib.init.AtomicUiKit
import java.lang.reflect.Type

@Suppress("DEPRECATION")
class ColorDataDeserializer : JsonDeserializer<ColorData> {
    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): ColorData {
        val jsonObject = json?.asJsonObject

        val uiKitBridge = AtomicUiKit.uiKitBridgeProvider
        if (uiKitBridge != null) {
            // A null result from the bridge falls through to the manual parse below.
            uiKitBridge.deserializeColor(context, jsonObject)?.let { return it }
        }

        val type = jsonObject?.get(ColorData.TYPE)?.asString
        val tint = jsonObject?.get(ColorData.TINT)?.asString
        val darkType = jsonObject?.get(ColorData.DARK_TYPE)?.asString
        val darkTint = jsonObject?.get(ColorData.DARK_TINT)?.asString
        val transparency = jsonObject?.get(ColorData.TRANSPARENCY)?.asDouble
        val alpha = jsonObject?.get(ColorData.ALPHA)?.asDouble
        // Uses the shared AtomicUiKit gson; when that is null, bucketData stays null.
        val bucketData = AtomicUiKit.gson?.fromJson(
            jsonObject?.get(ColorData.THEME_BUCKET),
            BucketData::class.java
        )
        val hex = jsonObject?.get(ColorData.HEX)?.asString
        val themeConfigType =
            object : TypeToken<List<ThemedConfigData>>() {}.type
        // Goes through the passed context, so any adapter registered for ThemedConfigData is
        // applied.
        val themedConfig: List<ThemedConfigData>? = context?.deserialize(
            jsonObject?.get(ColorData.THEME_CONFIG),
            themeConfigType
        )

        val customColorPath = jsonObject?.get(ColorData.PATH)?.asString
        // Missing keys pass an explicit null, so the 0.0 transparency and 1.0 alpha defaults do
        // not apply here.
        val colorData = ColorData(type, tint, darkType, darkTint, transparency, alpha, bucketData, hex, themedConfig, customColorPath)
        // Set after construction because this property is not a constructor parameter.
        colorData.shouldInvertForTheme = jsonObject?.get(ColorData.SHOULD_INVERT_FOR_THEME)?.asBoolean
        return colorData
    }

}
