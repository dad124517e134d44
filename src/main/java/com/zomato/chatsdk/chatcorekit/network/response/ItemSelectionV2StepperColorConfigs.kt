/*
 * Groups three stepper colour configs: one for an enabled stepper at zero, one for an enabled
 * stepper at a non-zero count, and one for a disabled stepper. Each is null when its JSON key is
 * absent.
 */
package com.zomato.chatsdk.chatcorekit.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class ItemSelectionV2StepperColorConfigs(
    @SerializedName("enabled_zero_color_config")
    @Expose
    val enabledZeroColorConfig: ItemSelectionV2SnippetStepperColorConfig? = null,

    @SerializedName("enabled_non_zero_color_config")
    @Expose
    val enabledNonZeroColorConfig: ItemSelectionV2SnippetStepperColorConfig? = null,

    @SerializedName("disabled_color_config")
    @Expose
    val disabledColorConfig: ItemSelectionV2SnippetStepperColorConfig? = null
): Serializable
