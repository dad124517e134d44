/*
 * Holds a quantity stepper read from JSON: its bounds, starting value, step interval, state, size,
 * bottom label and a breach message. Alongside these it keeps a mutable current value, and the
 * toString override prints only the parsed fields.
 */
package com.zomato.chatsdk.chatcorekit.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zomato.ui.atomiclib.data.text.TextData
import java.io.Serializable

/**
 * Every bound and the interval may be null, so code reading them must handle JSON keys that were
 * left out.
 */
data class StepperActionContent(
    @Expose
    @SerializedName("minValue")
    val minValue: Int?,
    @Expose
    @SerializedName("maxValue")
    val maxValue: Int?,
    @Expose
    @SerializedName("initValue")
    val initValue: Int?,
    @Expose
    @SerializedName("interval")
    val interval: Int?,
    @Expose
    @SerializedName("state")
    val state: ZiaStepperActionState?,
    @Expose
    @SerializedName("size")
    val size: String?,
    @Expose
    @SerializedName("bottom_text")
    val bottom_text: TextData?,
    @Expose
    @SerializedName("maxQuantityBreach")
    val maxQuantityBreach: String?,
) : Serializable {

    /**
     * Starts at initValue, or at 0 when that is null (an initValue of 3 gives 3). Because it is
     * declared in the body, it is left out of equals, hashCode, copy and toString.
     */
    var currValue = initValue ?: 0

    override fun toString(): String {
        return "StepperActionContent(minValue=$minValue, " +
                "maxValue=$maxValue, " +
                "initValue=$initValue, " +
                "interval=$interval, " +
                "state=$state, " +
                "size=$size, " +
                "bottom_text=$bottom_text, " +
                "maxQuantityBreach=$maxQuantityBreach)"
    }

    companion object {
        const val ENABLED = "enabled"
        const val DISABLED = "disabled"
    }
}
