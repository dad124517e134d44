/*
 * Draws one corner of a Material shape as a single cubic curve, with a radius that Squircle
 * adjusts to the bounds' width and height.
 */
package com.zomato.ui.atomiclib.atom.squircle

import android.graphics.RectF
import com.google.android.material.shape.CornerSize
import com.google.android.material.shape.CornerTreatment
import com.google.android.material.shape.ShapePath

class SquricleCornerTreatment(val radius: Float) : CornerTreatment() {
    override fun getCornerPath(
        shapePath: ShapePath,
        angle: Float,
        interpolation: Float,
        bounds: RectF,
        size: CornerSize
    ) {
        val finalCornerRadius =
            Squircle.getFinalSquircleCornerRadius(
                cornerRadius = radius,
                width = bounds.width(),
                height = bounds.height()
            )

        shapePath.lineTo(0f, finalCornerRadius)
        shapePath.reset(0f, finalCornerRadius)
        // Both control points sit at the corner's origin, which pulls the curve tighter than a
        // circular arc.
        shapePath.cubicToPoint(
            0f,
            0f,
            0f,
            0f,
            finalCornerRadius,
            0f
        )
    }
}
