/*
 * Describes stepper colours for each visual state, as Gson reads them from JSON. The outer class
 * holds one StateColorConfig each for the disabled, active, active-at-zero, inactive and
 * out-of-stock states, plus a single bottom text colour. Each StateColorConfig then gives the
 * colours for the parts drawn in that state. Any entry absent from the JSON stays null.
 */
package com.zomato.ui.atomiclib.data.stepper

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zomato.ui.atomiclib.data.ColorData
import java.io.Serializable

/**
 * Both classes implement Serializable, so Java serialization of a whole config also writes each
 * nested StateColorConfig and ColorData it holds.
 */
data class StepperColorConfig(
    @Expose @SerializedName("disabled_state") val disabledStateColorConfig: StateColorConfig? = null,
    @Expose @SerializedName("active_state") val activeStateColorConfig: StateColorConfig? = null,
    @Expose @SerializedName("active_zero_state") val activeZeroStateColorConfig: StateColorConfig? = null,
    @Expose @SerializedName("inactive_state") val inactiveStateColorConfig: StateColorConfig? = null,
    @Expose @SerializedName("out_of_stock_state") val outOfStockStateColorConfig: StateColorConfig? = null,
    @Expose @SerializedName("bottom_text_color") val bottomTextColor: ColorData? = null
): Serializable {
    data class StateColorConfig(
        @Expose @SerializedName("bg_color") val bgColor: ColorData? = null,
        @Expose @SerializedName("text_bg_color") val textBgColor: ColorData? = null,
        @Expose @SerializedName("icon_color") val iconColor: ColorData? = null,
        @Expose @SerializedName("border_color") val borderColor: ColorData? = null,
        @Expose @SerializedName("text_color") val textColor: ColorData? = null,
        @Expose @SerializedName("max_count_positive_action_button_color")
        val maxCountPositiveActionButtonColor: ColorData? = null
    ): Serializable
}
