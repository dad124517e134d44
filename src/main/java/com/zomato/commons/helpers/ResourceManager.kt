/*
 * Defines string, color and dimension lookups by resource id, with ResourceHelper as the shown
 * implementation.
 */
package com.zomato.commons.helpers

interface ResourceManager {
    fun getString(id: Int): String
    fun getString(id: Int, vararg formatArgs: Any?): String
    fun getString(id: Int, number: Int): String
    fun getColor(colorId: Int): Int
    fun getColorWithAlpha(colorId: Int, mAlphaValue: Float): Int
    fun getDimensionPixelOffset(resId: Int): Int
    fun getDimension(resId: Int): Float
}
