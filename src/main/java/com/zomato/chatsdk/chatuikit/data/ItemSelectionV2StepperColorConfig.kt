/*
 * Groups optional colors for a stepper's text, positive and negative action buttons, border and
 * background; every field defaults to null, and the class is Serializable.
 */
package com.zomato.chatsdk.chatuikit.data

import com.zomato.ui.atomiclib.data.ColorData
import java.io.Serializable

data class ItemSelectionV2StepperColorConfig(
    val textColor: ColorData? = null,
    val positiveActionButtonColor: ColorData? = null,
    val negativeActionButtonColor: ColorData? = null,
    val borderColor: ColorData? = null,
    val bgColor: ColorData? = null
) : Serializable
