/*
 * Turns a tooltip JSON object into ZTooltipGenericData. The type string picks one of four concrete
 * tooltip classes, and the payload is decoded with the shared AtomicUiKit Gson.
 */
package com.zomato.ui.atomiclib.data.tooltip

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.reflect.TypeToken
import com.zomato.ui.atomiclib.init.AtomicUiKit
import java.lang.reflect.Type

class GenericTooltipDeserializer : JsonDeserializer<ZTooltipGenericData> {

    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): ZTooltipGenericData {

        val jsonObject = json?.asJsonObject

        val type = jsonObject?.get("type")?.asString
        val tooltipTypeCheck = jsonObject?.get("type")?.asString

        // Only tooltip_type_1 through tooltip_type_4 map to a class. Any other or missing type
        // leaves tooltipData null, while the raw type is still returned.
        val tooltipType: Type? = tooltipTypeCheck?.let { tooltip ->
            when (tooltip) {
                "tooltip_type_1" -> object : TypeToken<TooltipDataType1>() {}.type
                "tooltip_type_2" -> object : TypeToken<TooltipDataType2>() {}.type
                "tooltip_type_3" -> object : TypeToken<TooltipDataType3>() {}.type
                "tooltip_type_4" -> object : TypeToken<TooltipDataType4>() {}.type
                else -> null
            }
        }

        // The payload key equals the type value, with data as the fallback. For example, type
        // tooltip_type_2 with no tooltip_type_2 key decodes the data object as TooltipDataType2.
        val tooltipData: BaseTooltipData? = type?.let { it ->
            (jsonObject?.get(it) ?: jsonObject?.get("data"))?.let { tooltipJsonObject ->
                tooltipType?.let { tooltip ->
                    AtomicUiKit.gson?.fromJson<BaseTooltipData>(tooltipJsonObject, tooltip)
                }
            }
        }

        return ZTooltipGenericData(type, tooltipData)
    }
}
