/*
 * Builds squircle-style rounded rectangles in three ways: it turns corner arrays and color lists
 * into SquircleData, installs squircle drawables as view backgrounds, and traces the outline as an
 * android Path. Corner sizes for the path pass through getFinalSquircleCornerRadius. That method
 * scales the requested radius by 2.5 and, unless forced, clamps it to half the shorter side.
 * formSquircleData and the corner-array getSquirclePath read corners the same way: index 0 rounds
 * the top pair, index 4 rounds the bottom pair, and one radius serves every rounded corner.
 */
package com.zomato.ui.atomiclib.atom.squircle

import android.content.Context
import android.graphics.DashPathEffect
import android.graphics.Path
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.os.Build
import android.view.View
import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat
import com.zomato.ui.atomiclib.R
import com.zomato.ui.atomiclib.data.ColorData
import com.zomato.ui.atomiclib.utils.getColorFromDataWithTransparency
import kotlin.math.min

object Squircle {

    /**
     * Default for the cornerSmootheningPercentage parameters here and in SquircleCornerData.
     */
    val DEFAULT_CORNER_SMOOTHENING = 100
    val MAX_CORNER_SMOOTHENING = 0.6f
    private const val CORNER_RADIUS_MULTIPLIER = 2.5f

    /**
     * Collapses a corner array and optional colors into one SquircleData and marks the radius as
     * forced. A null context, or colors that fail to resolve, leave the color list empty.
     */
    fun formSquircleData(
        corners: FloatArray,
        cornerSmootheningPercentage: Int = DEFAULT_CORNER_SMOOTHENING,
        gradientColorData: List<ColorData>?,
        gradientType: Int,
        context: Context?,
        @ColorInt strokeColor: Int? = null,
        strokeWidth: Int? = null,
        @ColorInt backgroundColor: Int? = null
    ): SquircleData {
        var shouldRoundTopLeft = false
        var shouldRoundTopRight = false
        var shouldRoundBottomLeft = false
        var shouldRoundBottomRight = false
        var maxCornerRadius = 0F

        // Index 0 decides both top corners. An array of two or fewer values rounds nothing, so the
        // radius stays 0.
        if (corners.size > 2 && corners[0] > 0) {
            shouldRoundTopLeft = true
            shouldRoundTopRight = true
            maxCornerRadius = corners[0]
        }
        // When index 4 is positive, the last element replaces the top radius. For example,
        // [12,12,12,12,8,8,8,8] rounds all four corners with 8, while [12,12,12,12,0,0,0,0] rounds
        // only the top corners with 12.
        if (corners.size > 4 && corners[4] > 0) {
            shouldRoundBottomLeft = true
            shouldRoundBottomRight = true
            maxCornerRadius = corners[corners.size - 1]
        }

        // Entries that resolve to null are dropped. A null context yields an empty array, not
        // null.
        val colors = gradientColorData?.mapNotNull { data ->
            context?.getColorFromDataWithTransparency(data)
        }?.toIntArray()

        // An explicit backgroundColor wins. Otherwise a single resolved color becomes the fill,
        // and zero or several colors give 0, which is fully transparent.
        @ColorInt val finalBackgroundColor: Int = backgroundColor
            ?: if (colors?.size == 1) colors.first() else 0

        var finalGradientColors: IntArray? = null
        // Gradient colors are kept only when at least two resolved, so a single color never
        // becomes a one-stop gradient.
        if ((colors?.size ?: 0) > 1) {
            finalGradientColors = colors
        }

        val squircleCornerData = SquircleCornerData(
            cornerRadius = maxCornerRadius,
            cornerSmootheningPercentage = cornerSmootheningPercentage,
            shouldRoundTopLeft = shouldRoundTopLeft,
            shouldRoundTopRight = shouldRoundTopRight,
            shouldRoundBottomLeft = shouldRoundBottomLeft,
            shouldRoundBottomRight = shouldRoundBottomRight,
            forceCornerRadius = true
        )
        return SquircleData(
            cornerData = squircleCornerData,
            bgColor = finalBackgroundColor,
            gradientColors = finalGradientColors,
            gradientType = gradientType,
            borderWidth = strokeWidth,
            borderColor = strokeColor
        )
    }

    /**
     * Rounds all four corners with no border or shadow. It assigns the drawable as the view
     * background and also returns it.
     */
    fun getSquircleBackgroundShape(
        view: View,
        @ColorInt backgroundColor: Int,
        cornerRadius: Float
    ): Drawable {
        val cornerData = SquircleCornerData(
            cornerRadius = cornerRadius,
            shouldRoundTopLeft = true,
            shouldRoundTopRight = true,
            shouldRoundBottomLeft = true,
            shouldRoundBottomRight = true
        )
        val data = SquircleData(
            cornerData = cornerData,
            bgColor = backgroundColor,
            borderWidth = null,
            borderColor = null
        )
        val materialDrawable = SquircleShapeDrawable(data)
        view.background = materialDrawable
        return materialDrawable
    }

    /**
     * Traces a clockwise outline from the left edge, with one cubic per rounded corner and a sharp
     * vertex for each unrounded one. For example, rect 0,0 to 100,60 with radius 10 gives r = 25.
     * The path then runs moveTo(0,25), curve to (25,0), line to (75,0), curve to (100,25), line to
     * (100,35), curve to (75,60), line to (25,60), curve to (0,35), close.
     */
    fun getSquirclePath(
        path: Path? = null,
        rectF: RectF,
        cornerRadius: Float,
        cornerSmootheningPercentage: Int? = DEFAULT_CORNER_SMOOTHENING,
        shouldRoundTopLeft: Boolean = true,
        shouldRoundBottomLeft: Boolean = true,
        shouldRoundTopRight: Boolean = true,
        shouldRoundBottomRight: Boolean = true,
        forceCornerRadius: Boolean = false
    ): Path {
        val resultPath = path ?: Path()

        val cornerRadiusFinal = getFinalSquircleCornerRadius(
            cornerRadius = cornerRadius,
            width = rectF.width(),
            height = rectF.height(),
            forceCornerRadius = forceCornerRadius
        )

        val left = rectF.left
        val top = rectF.top
        val right = rectF.right
        val bottom = rectF.bottom
        val r = cornerRadiusFinal

        // Both control points of each rounded corner sit on the rectangle's vertex
        val topLeftP = 0F
        val topRightP = 0F
        val bottomLeftP = 0F
        val bottomRightP = 0F

        // rewind clears any earlier contours of a reused Path, so the result holds only this
        // outline.
        resultPath.rewind()

        // Top Left
        if (shouldRoundTopLeft) {
            resultPath.moveTo(left, top + r)
            resultPath.cubicTo(left, top + topLeftP, left + topLeftP, top, left + r, top)
        } else {
            resultPath.moveTo(left, top)
        }

        // Top Right
        if (shouldRoundTopRight) {
            resultPath.lineTo(right - r, top)
            resultPath.cubicTo(right - topRightP, top, right, top + topRightP, right, top + r)
        } else {
            resultPath.lineTo(right, top)
        }

        // Bottom Right
        if (shouldRoundBottomRight) {
            resultPath.lineTo(right, bottom - r)
            resultPath.cubicTo(right, bottom - bottomRightP, right - bottomRightP, bottom, right - r, bottom)
        } else {
            resultPath.lineTo(right, bottom)
        }

        // Bottom Left
        if (shouldRoundBottomLeft) {
            resultPath.lineTo(left + r, bottom)
            resultPath.cubicTo(left + bottomLeftP, bottom, left, bottom - bottomLeftP, left, bottom - r)
        } else {
            resultPath.lineTo(left, bottom)
        }

        resultPath.close()

        return resultPath
    }

    /**
     * Applies an all-corner squircle with a border, optionally dashed, plus a shadow by default.
     */
    fun setSquircleRectangleBackgroundDrawableWithStroke(
        view: View,
        @ColorInt backgroundColor: Int,
        cornerRadius: Float,
        @ColorInt strokeColor: Int,
        strokeWidth: Int,
        dashGap: Float? = null,
        dashWidth: Float? = null,
        shouldShowShadow: Boolean = true
    ) {
        val cornerData = SquircleCornerData(
            cornerRadius = cornerRadius,
            shouldRoundTopLeft = true,
            shouldRoundTopRight = true,
            shouldRoundBottomLeft = true,
            shouldRoundBottomRight = true
        )
        // Elevation and color come from library resources. Passing false leaves shadowData null.
        val shadowData = if (shouldShowShadow) {
            val elevation = view.context.resources.getDimension(R.dimen.dimen_point_three)
            val shadowColor = ContextCompat.getColor(view.context, R.color.ripple_material_light)
            SquircleShadowData(
                radius = cornerRadius,
                shadowColor = shadowColor,
                elevation = elevation
            )
        } else null
        val data = SquircleData(
            cornerData = cornerData,
            bgColor = backgroundColor,
            borderWidth = strokeWidth,
            borderColor = strokeColor,
            shadowData = shadowData
        )
        val materialDrawable = SquircleShapeDrawable(data)
        // Dashing needs both values. The effect alternates dashWidth drawn and dashGap skipped
        // from phase 0, so 6f and 3f give 6 units on and 3 off.
        if (dashGap != null && dashWidth != null) {
            materialDrawable.strokePaint.pathEffect = DashPathEffect(floatArrayOf(dashWidth, dashGap), 0f)
        }
        view.background = materialDrawable
        return
    }

    /**
     * Radius 10 on a 100 by 60 box gives min(25, 30) = 25, and radius 20 gives min(50, 30) = 30.
     * When forced, they give 25 and 50 even if that exceeds the box.
     */
    fun getFinalSquircleCornerRadius(
        cornerRadius: Float,
        width: Float,
        height: Float,
        forceCornerRadius: Boolean = false
    ) : Float{
        return if(forceCornerRadius) cornerRadius * CORNER_RADIUS_MULTIPLIER
        else min(cornerRadius * CORNER_RADIUS_MULTIPLIER, min(width, height) / 2)
    }

    /**
     * Uses the same index rule as formSquircleData but leaves forceCornerRadius false, so the
     * scaled radius is clamped here.
     */
    fun getSquirclePath(
        path: Path? = null,
        rectF: RectF,
        corners: FloatArray,
        cornerSmootheningPercentage: Int = DEFAULT_CORNER_SMOOTHENING
    ): Path {

        var shouldRoundTopLeft = false
        var shouldRoundTopRight = false
        var shouldRoundBottomLeft = false
        var shouldRoundBottomRight = false
        var maxCornerRadius = 0F

        if (corners.size > 2 && corners[0] > 0) {
            shouldRoundTopLeft = true
            shouldRoundTopRight = true
            maxCornerRadius = corners[0]
        }
        if (corners.size > 4 && corners[4] > 0) {
            shouldRoundBottomLeft = true
            shouldRoundBottomRight = true
            maxCornerRadius = corners[corners.size - 1]
        }

        return getSquirclePath(
            path = path,
            rectF = rectF,
            cornerRadius = maxCornerRadius,
            cornerSmootheningPercentage = cornerSmootheningPercentage,
            shouldRoundTopLeft = shouldRoundTopLeft,
            shouldRoundBottomLeft = shouldRoundBottomLeft,
            shouldRoundTopRight = shouldRoundTopRight,
            shouldRoundBottomRight = shouldRoundBottomRight
        )
    }

    /**
     * True only from API 34 upward, because the check is strictly greater than TIRAMISU (API 33).
     */
    fun isSquircleDrawPossible(): Boolean {
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.TIRAMISU
    }

}
