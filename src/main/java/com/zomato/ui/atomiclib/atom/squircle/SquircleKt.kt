package com.zomato.ui.atomiclib.atom.squircle

import android.graphics.drawable.GradientDrawable
import android.view.View
import androidx.annotation.ColorInt
import com.zomato.ui.atomiclib.data.ColorData
import com.zomato.ui.atomiclib.data.GradientColorData

/**
 * To form background drawable as per the parameters passed in this method
 *
 * @param gradientColorData: gradientColorData object to apply
 * @param cornerRadii: Set the respective corner radius for each corner
 * @param orientation: Orientation, not used by the squircle drawable
 * @param strokeColor:  stroke(border) color, if required to apply
 * @param strokeWidth:  stroke(border width), if required
 */
fun View?.setPartialSquircleBackgroundDrawable(
    gradientColorData: GradientColorData,
    cornerRadii: FloatArray,
    orientation: GradientDrawable.Orientation = GradientDrawable.Orientation.LEFT_RIGHT,
    strokeColor: Int? = null,
    strokeWidth: Int? = null
) {
    // A null view returns without touching anything.
    val context = this?.context ?: return

    val colors: List<ColorData>? = gradientColorData.colors
    // An empty colour list is treated like null, so no drawable is formed and the view keeps its
    // current background.
    val filteredGradientColors = if (colors.isNullOrEmpty()) null else colors

    val squircleData = filteredGradientColors?.let {
        // gradientType 0 is the case SquircleShapeDrawable draws as a linear gradient; it needs at
        // least two colours for that.
        Squircle.formSquircleData(
            corners = cornerRadii,
            gradientType = 0,
            gradientColorData = filteredGradientColors,
            context = context,
            strokeColor = strokeColor,
            strokeWidth = strokeWidth
        )
    }
    // The background is replaced only when colours were present.
    squircleData?.let { this.background = SquircleShapeDrawable(it) }
}

/**
 * Apply background drawable with the solid color background
 *
 * @param backgroundColor: background color
 * @param cornerRadii: Set the respective corner radius for each corner
 * @param strokeColor:  stroke(border) color
 * @param strokeWidth:  stroke(border width)
 */
fun View?.setPartialSquircleBackgroundDrawable(
    @ColorInt backgroundColor: Int,
    cornerRadii: FloatArray,
    @ColorInt strokeColor: Int,
    strokeWidth: Int
) {
    val context = this?.context ?: return

    // Unlike the gradient overload, this one always replaces the background; with gradientColors
    // null, the fill uses backgroundColor.
    val squircleData = Squircle.formSquircleData(
        corners = cornerRadii,
        gradientColorData = null,
        gradientType = 0,
        backgroundColor = backgroundColor,
        strokeColor = strokeColor,
        strokeWidth = strokeWidth,
        context = context
    )
    this.background = SquircleShapeDrawable(squircleData)
}
