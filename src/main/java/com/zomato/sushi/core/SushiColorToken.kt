package com.zomato.sushi.core

/**
 * A design-system colour token: a name such as "color_surface_primary" that a theme resolves to a
 * colour.
 */
interface SushiColorToken {
    fun getToken(): String?
}
