/*
 * The design system's colour tokens, each pairing the string the server sends with the theme
 * attribute that resolves it. Each entry's token is its enum name in lowercase, and its attribute
 * has that same name. Callers can go from a server string to an entry, then resolve the entry's
 * attr against the current theme for the actual colour.
 */
package com.zomato.ui.atomiclib.data

import androidx.annotation.AttrRes
import com.zomato.ui.atomiclib.R

/**
 * The design system's colour tokens. token is the name the server sends in a colour's
 * theme_bucket; attr is the theme attribute of the same name that resolves it, so each theme
 * (light, dark, brand) gives the token its own colour.
 */
enum class ColorToken(@get:JvmName("tokenName") val token: String, @AttrRes val attr: Int) : BaseColorToken {
    COLOR_BACKGROUND_PRIMARY("color_background_primary", R.attr.color_background_primary),
    COLOR_BACKGROUND_SECONDARY("color_background_secondary", R.attr.color_background_secondary),
    COLOR_BASE_BLUE_500("color_base_blue_500", R.attr.color_base_blue_500),
    COLOR_BASE_GREEN_500("color_base_green_500", R.attr.color_base_green_500),
    COLOR_BASE_GREY_100("color_base_grey_100", R.attr.color_base_grey_100),
    COLOR_BASE_GREY_200("color_base_grey_200", R.attr.color_base_grey_200),
    COLOR_BASE_RED_500("color_base_red_500", R.attr.color_base_red_500),
    COLOR_BASE_TRANSPARENT("color_base_transparent", R.attr.color_base_transparent),
    COLOR_BASE_WHITE("color_base_white", R.attr.color_base_white),
    COLOR_BORDER_BRAND("color_border_brand", R.attr.color_border_brand),
    COLOR_BORDER_MODERATE("color_border_moderate", R.attr.color_border_moderate),
    COLOR_BORDER_SUBTLE("color_border_subtle", R.attr.color_border_subtle),
    COLOR_BUTTON_BACKGROUND_DISABLED("color_button_background_disabled", R.attr.color_button_background_disabled),
    COLOR_BUTTON_LABEL_PRIMARY_DISABLED("color_button_label_primary_disabled", R.attr.color_button_label_primary_disabled),
    COLOR_DISH_RATING_BACKGROUND("color_dish_rating_background", R.attr.color_dish_rating_background),
    COLOR_DISH_RATING_BORDER("color_dish_rating_border", R.attr.color_dish_rating_border),
    COLOR_DISH_RATING_ICON("color_dish_rating_icon", R.attr.color_dish_rating_icon),
    COLOR_SURFACE_ACCENT_BLUE("color_surface_accent_blue", R.attr.color_surface_accent_blue),
    COLOR_SURFACE_ACCENT_YELLOW("color_surface_accent_yellow", R.attr.color_surface_accent_yellow),
    COLOR_SURFACE_BRAND("color_surface_brand", R.attr.color_surface_brand),
    COLOR_SURFACE_ELEVATED("color_surface_elevated", R.attr.color_surface_elevated),
    COLOR_SURFACE_INSET_INTENSE("color_surface_inset_intense", R.attr.color_surface_inset_intense),
    COLOR_SURFACE_PRIMARY("color_surface_primary", R.attr.color_surface_primary),
    COLOR_TAG_PRIMARY_BLACK("color_tag_primary_black", R.attr.color_tag_primary_black),
    COLOR_TEXT_ACCENT_YELLOW_INTENSE("color_text_accent_yellow_intense", R.attr.color_text_accent_yellow_intense),
    COLOR_TEXT_BRAND("color_text_brand", R.attr.color_text_brand),
    COLOR_TEXT_DEFAULT("color_text_default", R.attr.color_text_default),
    COLOR_TEXT_PRIMARY("color_text_primary", R.attr.color_text_primary),
    COLOR_TEXT_QUATERNARY("color_text_quaternary", R.attr.color_text_quaternary);

    override fun getToken(): String = token
}
