/*
 * Carries one stepper's setup from JSON: initial text, count, minimum and maximum values,
 * interval, size, nested colour configs, state, and the string keyed max_quantity_breach_string.
 * The numbers are nullable Int, so an absent or null key gives null rather than zero.
 */
package com.zomato.chatsdk.chatcorekit.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zomato.ui.atomiclib.data.text.TextData
import java.io.Serializable

/**
 * Values are kept exactly as parsed, with no defaults applied beyond null.
 */
data class ItemSelectionV2SnippetStepperData(
    @SerializedName("initial_text")
    @Expose
    val initialTextData: TextData? = null,

    @SerializedName("count")
    @Expose
    val count: Int? = null,

    @SerializedName("min_value")
    @Expose
    val minValue: Int? = null,

    @SerializedName("max_value")
    @Expose
    val maxValue: Int? = null,

    @SerializedName("size")
    @Expose
    val stepperSize: String? = null,

    @SerializedName("color_configs")
    @Expose
    val colorConfigs: ItemSelectionV2StepperColorConfigs? = null,

    @SerializedName("state")
    @Expose
    val stepperStateData: ItemSelectionV2StepperStateData? = null,

    @SerializedName("max_quantity_breach_string")
    @Expose
    val maxQuantityBreachString: String? = null,

    @SerializedName("interval")
    @Expose
    val interval: Int? = null
): Serializable
