/*
 * Builds a Material shape drawable whose four corners all use SquricleCornerTreatment with the
 * radius from SquircleData. It tints the fill with bgColor, then adds an optional border and
 * shadow.
 */
package com.zomato.ui.atomiclib.atom.squircle

import android.graphics.Paint
import com.google.android.material.shape.MaterialShapeDrawable
import com.google.android.material.shape.ShapeAppearanceModel

class MaterialSquircleShapeDrawable(squircleData: SquircleData) :
    MaterialShapeDrawable() {

    init {
        val shapeAppearanceModelBuilder = ShapeAppearanceModel.builder()
        shapeAppearanceModelBuilder.setAllCorners(SquricleCornerTreatment(squircleData.cornerData.cornerRadius))
        this.shapeAppearanceModel = shapeAppearanceModelBuilder.build()
        setTint(squircleData.bgColor)
        setPaintStyle(Paint.Style.FILL)

        // A stroke is set only when both width and color are present. A non-null width alone still
        // switches the paint to FILL_AND_STROKE.
        squircleData.borderWidth?.let { width ->
            squircleData.borderColor?.let { color ->
                setStroke(width.toFloat(), color)
            }
            setPaintStyle(Paint.Style.FILL_AND_STROKE)
        }

        // SHADOW_COMPAT_MODE_ALWAYS makes the drawable render its own compat shadow on every API
        // level, using the given elevation and color.
        squircleData.shadowData?.let { data ->
            val shadowColor = data.shadowColor
            elevation = data.elevation
            setShadowCompatibilityMode(SHADOW_COMPAT_MODE_ALWAYS)
            setShadowColor(shadowColor)
        }
    }
}
