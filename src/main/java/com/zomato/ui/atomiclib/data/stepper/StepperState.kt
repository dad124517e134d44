/*
 * Models an enabled or disabled stepper as a sealed hierarchy. The JsonAdapter annotation sends
 * all Gson parsing of it through StepperStateDeserializer, and only the disabled variant carries a
 * title.
 */
package com.zomato.ui.atomiclib.data.stepper

import com.google.gson.annotations.Expose
import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import com.zomato.ui.atomiclib.data.text.TextData
import java.io.Serializable

@JsonAdapter(StepperStateDeserializer::class)
sealed class StepperState : Serializable {
    @SerializedName("type")
    @Expose
    val type: String? = null

    class DisabledState(
        @SerializedName("title") @Expose val title: TextData? = null,
    ) : StepperState()

    object EnabledState : StepperState()
}
