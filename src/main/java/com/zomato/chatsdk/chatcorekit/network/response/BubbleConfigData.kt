/*
 * Carries optional border and spacing settings, which Gson parses from the keys "border" and
 * "spacing_config".
 */
package com.zomato.chatsdk.chatcorekit.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zomato.ui.atomiclib.data.config.SpacingConfigData
import com.zomato.ui.atomiclib.data.image.Border
import java.io.Serializable

/**
 * Both fields default to null, so BubbleConfigData() builds an instance with neither one set.
 */
data class BubbleConfigData(
    @Expose
    @SerializedName("border")
    val border: Border? = null,
    @Expose
    @SerializedName("spacing_config")
    val spacingConfig: SpacingConfigData? = null
): Serializable
