package com.zomato.sushilib.init.providers

import androidx.annotation.StyleRes

/**
 * What the host app may tell the design system. Every member has a default, so a host overrides
 * only what it changes.
 */
interface SushiLibBridgeProvider {
    /**
     * A text appearance for a font weight (100 to 900) and family; null keeps the design system's
     * own font for that weight.
     */
    @StyleRes
    fun getTextAppearance(fontWeight: Int, fontFamily: String?): Int? = null
}
