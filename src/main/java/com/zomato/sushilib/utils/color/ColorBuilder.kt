package com.zomato.sushilib.utils.color

import android.content.Context
import androidx.annotation.ColorRes

/**
 * Names a palette colour by type and tint ("red" and 500, or 50 for 050) and finds its resource,
 * sushi_red_500.
 */
class ColorBuilder(private val context: Context) {

    private var color: String = "grey"
    private var tint: Int = 500

    fun setColor(color: String): ColorBuilder = apply { this.color = color }

    fun setTint(tint: Int): ColorBuilder = apply { this.tint = tint }

    /**
     * 0 when the palette has no such colour.
     */
    @ColorRes
    fun getColorResId(): Int =
        context.resources.getIdentifier("sushi_${color}_${tint.toString().padStart(3, '0')}", "color", context.packageName)
}
