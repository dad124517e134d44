/*
 * Implements ResourceManager by forwarding each call unchanged to ResourceUtils, with no caching
 * or transformation. Callers can then depend on the interface instead of the static helpers.
 */
package com.zomato.commons.helpers

class ResourceHelper : ResourceManager {

    override fun getString(
        id: Int,
        vararg formatArgs: Any?
    ): String = ResourceUtils.getString(id, *formatArgs)

    override fun getString(id: Int, number: Int): String = ResourceUtils.getString(id, number)

    override fun getString(id: Int): String = ResourceUtils.getString(id)

    override fun getColor(colorId: Int): Int = ResourceUtils.getColor(colorId)

    override fun getColorWithAlpha(colorId: Int, mAlphaValue: Float): Int
            = ResourceUtils.getColorWithAlpha(colorId, mAlphaValue)

    override fun getDimensionPixelOffset(resId: Int): Int =
        ResourceUtils.getDimensionPixelOffset(resId)

    override fun getDimension(resId: Int): Float = ResourceUtils.getDimension(resId)
}
