/*
 * Supplies a fixed viewport size through DimensionInterface; an omitted width or height becomes
 * Int.MIN_VALUE.
 */
package com.zomato.ui.atomiclib.data

import com.zomato.ui.atomiclib.data.interfaces.DimensionInterface
import java.io.Serializable

open class SimpleImageDimension(width: Int = Int.MIN_VALUE, height: Int = Int.MIN_VALUE) : Serializable, DimensionInterface {
    override val viewportWidth: Int = width
    override val viewportHeight: Int = height
}
