/*
 * Serializable bundle of what a squircle drawable needs: corner geometry, fill color, optional
 * gradient colors and type, border and shadow. Because gradientColors is an IntArray, generated
 * data-class equality would compare array references, so equals and hashCode compare its contents
 * instead.
 */
package com.zomato.ui.atomiclib.atom.squircle

import androidx.annotation.ColorInt
import java.io.Serializable

data class SquircleData(
    val cornerData: SquircleCornerData,
    @ColorInt val bgColor: Int,
    val gradientColors: IntArray? = null,
    val gradientType: Int? = null,
    val borderWidth: Int?,
    val borderColor: Int?,
    val shadowData: SquircleShadowData? = null
) : Serializable{

    /**
     * Equal only when both gradient arrays are null or hold the same colors in the same order.
     * Every other property uses its own equals.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as SquircleData

        if (cornerData != other.cornerData) return false
        if (bgColor != other.bgColor) return false
        if (gradientColors != null) {
            if (other.gradientColors == null) return false
            if (!gradientColors.contentEquals(other.gradientColors)) return false
        } else if (other.gradientColors != null) return false
        if (gradientType != other.gradientType) return false
        if (borderWidth != other.borderWidth) return false
        if (borderColor != other.borderColor) return false
        if (shadowData != other.shadowData) return false

        return true
    }

    /**
     * Uses the usual multiply-by-31 scheme. A null hashes like 0, but equals still tells the two
     * apart.
     */
    override fun hashCode(): Int {
        var result = cornerData.hashCode()
        result = 31 * result + bgColor
        result = 31 * result + (gradientColors?.contentHashCode() ?: 0)
        result = 31 * result + (gradientType ?: 0)
        result = 31 * result + (borderWidth ?: 0)
        result = 31 * result + (borderColor ?: 0)
        result = 31 * result + (shadowData?.hashCode() ?: 0)
        return result
    }
}
