/*
 * Gson-mapped stepper extras: a bottom text, a disabled text, a popup string, and mutable hide and
 * active flags that stay null when absent.
 */
package com.zomato.ui.atomiclib.data.text

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class StepperObject(
    @Expose @SerializedName("bottom_text") val bottomText: TextData?,
    @Expose @SerializedName("disabled_text") val disabledText: TextData?,
    @Expose @SerializedName("should_hide") var shouldHide: Boolean?,
    @Expose @SerializedName("is_active") var isActive: Boolean? = null,
    @Expose @SerializedName("popup_text") val popupText: String? = null
) : Serializable
