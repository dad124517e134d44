package com.zomato.ui.atomiclib.snippets

/**
 * Size of a toggle rating switch; the JSON "size" value is the constant's name.
 */
enum class ToggleRatingSize {
    small,
    medium,
    large
}
