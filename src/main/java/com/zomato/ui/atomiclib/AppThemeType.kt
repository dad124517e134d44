/*
 * The app's fixed themes; each constant's enum name supplies BaseThemeType's name.
 */
package com.zomato.ui.atomiclib

enum class AppThemeType : BaseThemeType {
    DEFAULT,
    LIGHT,
    DARK,
    GREEN_TYPE_1
}
