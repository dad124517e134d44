/*
 * Serializable description of a squircle's corner radius, smoothening percentage and rounded
 * corners, plus whether the radius is forced, which defaults to false.
 */
package com.zomato.ui.atomiclib.atom.squircle

import java.io.Serializable

data class SquircleCornerData(
    val cornerRadius: Float,
    val cornerSmootheningPercentage: Int = Squircle.DEFAULT_CORNER_SMOOTHENING,
    val shouldRoundTopLeft: Boolean,
    val shouldRoundTopRight: Boolean,
    val shouldRoundBottomLeft: Boolean,
    val shouldRoundBottomRight: Boolean,
    val forceCornerRadius: Boolean = false
) : Serializable{}
