/*
 * Holds banner display data mapped from JSON by Gson: title text, left icon, background color,
 * right button, ttl and priority.
 */
package com.zomato.chatsdk.chatcorekit.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zomato.ui.atomiclib.data.ColorData
import com.zomato.ui.atomiclib.data.IconData
import com.zomato.ui.atomiclib.data.button.ButtonData
import com.zomato.ui.atomiclib.data.text.TextData
import java.io.Serializable

/**
 * Every field defaults to null, so Kotlin emits a no-arg constructor and any key missing from the
 * JSON stays null.
 */
data class DisableSendMessageBannerData(
    @SerializedName("title") @Expose val title: TextData? = null,
    @SerializedName("left_icon") @Expose val leftIcon: IconData? = null,
    @SerializedName("ttl") @Expose val ttl: Long? = null,
    @SerializedName("bg_color") @Expose val bgColor: ColorData? = null,
    @SerializedName("right_button") @Expose val rightButton: ButtonData? = null,
    @SerializedName("priority") @Expose val priority: Int? = null
): Serializable
