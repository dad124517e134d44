/*
 * Describes a stepper action state by a type, a text label and a StepperV2ColorConfig, each
 * nullable and the class Java-serializable.
 */
package com.zomato.chatsdk.chatcorekit.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zomato.ui.atomiclib.data.text.TextData
import java.io.Serializable

data class ZiaStepperActionState(
    @Expose @SerializedName("type") val type: String?,
    @Expose @SerializedName("label") val label: TextData?,
    @Expose @SerializedName("color_config") val colorConfig: StepperV2ColorConfig?
) : Serializable
