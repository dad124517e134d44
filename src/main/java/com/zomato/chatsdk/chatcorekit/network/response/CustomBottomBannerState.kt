/*
 * Holds the server-described look of a bottom banner: background colour, left image, title,
 * subtitle, timer, bottom image and spacing. Gson maps each snake_case JSON key to its property.
 * Every property is nullable and defaults to null, so a key missing from the payload leaves that
 * property null.
 */
package com.zomato.chatsdk.chatcorekit.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zomato.ui.atomiclib.data.ColorData
import com.zomato.ui.atomiclib.data.config.SpacingConfigData
import com.zomato.ui.atomiclib.data.image.ImageData
import com.zomato.ui.atomiclib.data.interfaces.SpacingConfigInterface
import com.zomato.ui.atomiclib.data.text.TextData
import java.io.Serializable

data class CustomBottomBannerState(
    @SerializedName("bg_color") @Expose val bgColor: ColorData? = null,
    @SerializedName("left_image") @Expose val leftImage: ImageData? = null,
    @SerializedName("title") @Expose val title: TextData? = null,
    @SerializedName("subtitle") @Expose val subtitle: TextData? = null,
    @SerializedName("timer") @Expose val timer: TimerData? = null,
    @SerializedName("bottom_image") @Expose val bottomImage: ImageData? = null,
    @SerializedName("spacing_config") @Expose override var spacingConfigData: SpacingConfigData? = null,
) : Serializable, SpacingConfigInterface
