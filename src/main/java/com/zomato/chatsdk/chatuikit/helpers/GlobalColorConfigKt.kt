/*
 * Resolves the colors used by chat bubbles, borders, audio controls, delivery ticks, system
 * messages and reply containers. Each getter returns the caller's `ColorData` resolved through
 * `ChatUiKit` if that yields a value, and otherwise a default. Owner-dependent defaults pick one
 * color for `OwnerType.RECEIVER` and another for every other owner, including null.
 */
@file:JvmName("GlobalColorConfigKt")

package com.zomato.chatsdk.chatuikit.helpers

import android.content.Context
import com.zomato.chatsdk.chatuikit.R
import com.zomato.chatsdk.chatuikit.data.OwnerType
import com.zomato.chatsdk.chatuikit.init.ChatUiKit
import com.zomato.ui.atomiclib.data.ColorData
import com.zomato.ui.atomiclib.data.ColorToken
import com.zomato.ui.atomiclib.utils.ColorTokenResolver

/**
 * Returns an already resolved color value, unlike `getDefaultReplyContainerTextColor`.
 */
fun getDefaultSystemMessageTextColor(context: Context): Int {
    return ColorTokenResolver.getResolvedColorToken(context, ColorToken.COLOR_TEXT_ACCENT_YELLOW_INTENSE)
}

/**
 * Returns a color resource id, not a color, so it must go through `ChatUiKit.getColor` before use,
 * as `getReplyContainerTextColor` does.
 */
fun getDefaultReplyContainerTextColor(): Int {
    return R.color.sushi_white
}

fun getBubbleBackgroundColor(owner: OwnerType?, expectedColor: ColorData?, context: Context): Int {
    val defaultColor = if (owner == OwnerType.RECEIVER) {
        ColorTokenResolver.getResolvedColorToken(context, ColorToken.COLOR_SURFACE_ACCENT_BLUE)
    } else {
        ColorTokenResolver.getResolvedColorToken(context, ColorToken.COLOR_SURFACE_INSET_INTENSE)
    }
    return ChatUiKit.getColor(context, expectedColor) ?: defaultColor
}

fun getAudioControlColor(expectedColor: ColorData?, context: Context): Int {
    return ChatUiKit.getColor(context, expectedColor) ?: ColorTokenResolver.getResolvedColorToken(context, ColorToken.COLOR_BASE_BLUE_500)
}

/**
 * Only `READ` gets the blue default; every other status falls back to grey.
 */
fun getDeliveryStatusColor(status: DeliveryStatus, expectedColor: ColorData?, context: Context): Int {
    val defaultColor = if (status == DeliveryStatus.READ) {
        ChatUiKit.getColor(context, R.color.sushi_blue_500)
    } else {
        ChatUiKit.getColor(context, R.color.sushi_grey_500)
    }
    return ChatUiKit.getColor(context, expectedColor) ?: defaultColor
}

fun getBubbleBorderColor(owner: OwnerType?, expectedColor: ColorData?, context: Context): Int {
    val defaultColor = if(owner == OwnerType.RECEIVER) {
        ChatUiKit.getColor(context, R.color.sushi_indigo_100)
    } else {
        ChatUiKit.getColor(context, R.color.sushi_indigo_200)
    }

    // Unlike the other getters, the border resolves the requested color through
    // `getColorWithoutTransparency`.
    val colorWithoutTransparency = ChatUiKit.getColorWithoutTransparency(context, expectedColor)

    return colorWithoutTransparency ?: defaultColor
}

fun getSystemMessageBackgroundColor(expectedColor: ColorData?, context: Context):Int {
    return ChatUiKit.getColor(context, expectedColor) ?: ColorTokenResolver.getResolvedColorToken(context, ColorToken.COLOR_SURFACE_ACCENT_YELLOW)
}

fun getSystemMessageTextColor(expectedColor: ColorData?, context: Context):Int {
    return ChatUiKit.getColor(context, expectedColor) ?: getDefaultSystemMessageTextColor(context)
}

fun getReplyContainerOwnerColor(owner: OwnerType?, expectedColor: ColorData?, context: Context): Int {
    val defaultColor = if (owner == OwnerType.RECEIVER) {
        ChatUiKit.getColor(context, R.color.sushi_blue_400)
    } else {
        ChatUiKit.getColor(context, R.color.sushi_red_400)
    }
    return ChatUiKit.getColor(context, expectedColor) ?: defaultColor
}

/**
 * Both defaults are passed to `adjustAlpha` with a factor of 0.5 before use. An explicit
 * `expectedColor` is used as resolved, without that adjustment.
 */
fun getReplyContainerBackgroundColor(owner: OwnerType?, expectedColor: ColorData?, context: Context): Int {
    val defaultColor = if (owner == OwnerType.RECEIVER) {
        adjustAlpha(ChatUiKit.getColor(context, R.color.sushi_blue_400), 0.5)
    } else {
        adjustAlpha(ChatUiKit.getColor(context, R.color.sushi_grey_600), 0.5)
    }
    return ChatUiKit.getColor(context, expectedColor) ?: defaultColor
}

fun getReplyContainerTextColor(expectedColor: ColorData?, context: Context): Int {
    return ChatUiKit.getColor(context, expectedColor) ?: ChatUiKit.getColor(context, getDefaultReplyContainerTextColor())
}
