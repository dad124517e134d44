/*
 * Replaces Material's cut-corner geometry with one squircle curve per corner. The curve is sized
 * by Squircle.getFinalSquircleCornerRadius from the corner size and bounds, so the radius is
 * scaled by 2.5 and clamped to half the shorter side.
 */
package com.zomato.ui.atomiclib.atom.squircle

import android.graphics.RectF
import com.google.android.material.shape.CornerSize
import com.google.android.material.shape.CutCornerTreatment
import com.google.android.material.shape.ShapePath

class SquircleCornerCutTreatment :
    CutCornerTreatment(){

    override fun getCornerPath(
        shapePath: ShapePath,
        angle: Float,
        interpolation: Float,
        bounds: RectF,
        size: CornerSize
    ) {

        val finalSquircleCornerRadius = Squircle.getFinalSquircleCornerRadius(
            cornerRadius = size.getCornerSize(bounds),
            width = bounds.width(),
            height = bounds.height()
        )
        shapePath.lineTo(0F, finalSquircleCornerRadius)
        shapePath.reset(0F, finalSquircleCornerRadius)
        // Runs from (0, r) to (r, 0) in corner-local coordinates, with both control points at the
        // corner origin. For example, size 10 on 80 by 40 bounds gives r = 20.
        shapePath.cubicToPoint(
            0F,
            0F,
            0F,
            0F,
            finalSquircleCornerRadius,
            0F
        )
    }
}
