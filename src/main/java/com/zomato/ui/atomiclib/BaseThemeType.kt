package com.zomato.ui.atomiclib

/**
 * A theme the app can be shown in; name is what the theme is stored and compared by.
 */
interface BaseThemeType {
    val name: String
}
