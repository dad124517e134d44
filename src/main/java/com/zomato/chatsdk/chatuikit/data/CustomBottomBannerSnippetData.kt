/*
 * Serializable data for a bottom banner with a background color, title, subtitle, left image,
 * circular timer and a Lottie image at the bottom.
 */
package com.zomato.chatsdk.chatuikit.data

import com.zomato.chatsdk.chatuikit.molecules.data.CircularTimerViewData
import com.zomato.ui.atomiclib.data.ColorData
import com.zomato.ui.atomiclib.data.config.SpacingConfigData
import com.zomato.ui.atomiclib.data.image.ImageData
import com.zomato.ui.atomiclib.data.interfaces.SpacingConfigInterface
import com.zomato.ui.atomiclib.data.text.TextData

import java.io.Serializable

/**
 * Every field defaults to null, and spacingConfigData is the only var, an override from
 * SpacingConfigInterface, so spacing can change after construction while the other fields stay
 * fixed.
 */
data class CustomBottomBannerSnippetData(
    val bgColor: ColorData? = null,
    val title: TextData? = null,
    val subtitle: TextData? = null,
    val leftImage: ImageData? = null,
    val circularTimerViewData: CircularTimerViewData? = null,
    val bottomLottieImageData: ImageData? = null,
    override var spacingConfigData: SpacingConfigData? = null
): Serializable, SpacingConfigInterface
