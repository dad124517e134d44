/*
 * Serializable action wrapping an id and a shake entry that ShakeAnimationDataDeserializer builds
 * instead of Gson's default reflection, so the entry's data is a typed payload or null.
 */
package com.zomato.ui.atomiclib.data.action.triggershake

import com.google.gson.annotations.Expose
import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import com.zomato.ui.atomiclib.uitracking.BaseTrackingData
import java.io.Serializable

data class TriggerShakeAnimationActionData(
     @Expose @SerializedName("id") val id: String? = null,
     @Expose @SerializedName("data") val triggerShakeAnimationData: ShakeAnimationData? = null,
    ) : Serializable {

    /**
     * Data is Any? because its concrete class depends on type.
     */
    @JsonAdapter(ShakeAnimationDataDeserializer::class)
    data class ShakeAnimationData(
            @Expose @SerializedName(TYPE) val type: String? = null,
            @Expose @SerializedName("data") val data: Any? = null,
    ) : BaseTrackingData(), Serializable {
        companion object {
            const val TYPE = "type"
        }
    }
}
