/*
 * Wraps a tooltip as a type string plus a BaseTooltipData payload.
 */
package com.zomato.ui.atomiclib.data.tooltip

import com.google.gson.annotations.Expose
import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import com.zomato.ui.atomiclib.uitracking.BaseTrackingData
import java.io.Serializable

/**
 * Gson gives parsing to GenericTooltipDeserializer, so how data gets built depends on that
 * deserializer.
 */
@JsonAdapter(GenericTooltipDeserializer::class)
data class ZTooltipGenericData(
    @SerializedName(TYPE)
    @Expose
    val type: String? = null,
    @SerializedName("data")
    @Expose
    val data: BaseTooltipData? = null
): BaseTrackingData(), Serializable {
    companion object {
        const val TYPE = "type"
    }
}
