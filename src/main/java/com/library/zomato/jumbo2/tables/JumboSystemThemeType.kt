package com.library.zomato.jumbo2.tables

/** The device's system theme as the tracker reports it (see JumboAppCommunicator.jumboSystemThemeType). */
enum class JumboSystemThemeType {
    SYSTEM_THEME_UNSPECIFIED,
    SYSTEM_THEME_LIGHT,
    SYSTEM_THEME_DARK
}
