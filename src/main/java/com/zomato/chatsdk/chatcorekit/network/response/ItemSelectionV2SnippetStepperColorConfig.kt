/*
 * Holds five optional stepper colours that Gson reads from snake_case keys. Every parameter has a
 * default, so Kotlin adds a no-argument constructor, and keys missing from the JSON stay null.
 */
package com.zomato.chatsdk.chatcorekit.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zomato.ui.atomiclib.data.ColorData
import java.io.Serializable

/**
 * Java serialization of an instance also writes each non-null ColorData it holds.
 */
data class ItemSelectionV2SnippetStepperColorConfig(
    @SerializedName("text_color")
    @Expose
    val textColor: ColorData? = null,

    @SerializedName("positive_action_button_color")
    @Expose
    val positiveActionButtonColor: ColorData? = null,

    @SerializedName("negative_action_button_color")
    @Expose
    val negativeActionButtonColor: ColorData? = null,

    @SerializedName("border_color")
    @Expose
    val borderColor: ColorData? = null,

    @SerializedName("bg_color")
    @Expose
    val bgColor: ColorData? = null,
): Serializable
