package com.zomato.ui.atomiclib.data

import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import com.zomato.ui.atomiclib.R

/**
 * How the status bar looks: LIGHT draws dark icons on a light bar, DARK light icons on a dark one.
 * statusBarColorInt, when set, wins over the statusBarColor resource.
 */
enum class StatusBarConfig(
    val statusBarColorType: StatusBarColorType,
    @ColorRes val statusBarColor: Int,
    @ColorInt val statusBarColorInt: Int? = null,
) {
    DEFAULT(StatusBarColorType.LIGHT, R.color.sushi_white),
    Z_DARK(StatusBarColorType.DARK, R.color.sushi_black);

    enum class StatusBarColorType {
        LIGHT,
        DARK,
    }
}
