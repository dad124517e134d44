/*
 * Draws a thin separator whose style is picked by an integer type: a solid horizontal or vertical
 * line, a pink line, evenly spaced dots (horizontal, vertical or widely spaced), short dashes, or
 * a baseline with a small upward triangle. Type, color and side-indent flags are read from XML
 * attributes at construction and can later be changed through the setters. onMeasure picks a size
 * per type and, for most horizontal types, widens the layout margins once by the indent. onDraw
 * then fills the measured size with the chosen pattern, reusing one Paint.
 */
package com.zomato.ui.atomiclib.atom

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat
import com.zomato.ui.atomiclib.R
import com.zomato.ui.atomiclib.utils.dp2px
import com.zomato.ui.atomiclib.utils.getDimensionPixelOffset

/**
 * JvmOverloads generates the shorter constructor forms for Java callers and XML inflation; the
 * four-argument View constructor it forwards to needs API 21 or higher.
 */
class ZSeparator @kotlin.jvm.JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : View(context, attrs, defStyleAttr, defStyleRes) {

    @ColorInt
    private var separatorColor: Int = 0
    /**
     * Shared by every branch of onDraw except MENU; each branch sets the color, and line branches
     * set the stroke width, before drawing, so no branch relies on what an earlier draw left.
     */
    private val paint = Paint()
    /**
     * Matched against ZSeparatorTypes in onMeasure and onDraw; any other value measures to 0 by 0
     * and draws nothing.
     */
    var separatorType: Int = 0

    // Flags for behavior
    private var marginsApplied = false
    /**
     * Read in onMeasure: when set, that side uses the page side spacing instead of the view's own
     * padding.
     */
    private var startIntended = false
    private var endIntended = false
    private var bothSideIntended = false

    /**
     * Plain int constants compared against separatorType; DASHED and DASHED_MEDIUM share the value
     * 4, so both names select the same branch in onMeasure and onDraw.
     */
    interface ZSeparatorTypes {
        companion object {
            const val STRAIGHT: Int = 0
            const val DOTTED: Int = 1
            const val PINK: Int = 2
            const val VERTICAL_DOTTED: Int = 3
            const val DASHED_MEDIUM: Int = 4
            const val VERTICAL: Int = 6
            const val STRAIGHT_THICK: Int = 5 // Thicker variant of STRAIGHT
            const val DASHED: Int = 4
            const val DOTTED_SPACED: Int = 8
            const val MENU: Int = 7
        }
    }

    init {
        val a = getContext().obtainStyledAttributes(attrs, R.styleable.ZSeparator)
        try {
            separatorType = a.getInt(R.styleable.ZSeparator_zseparator_type, ZSeparatorTypes.STRAIGHT)
            startIntended = a.getBoolean(R.styleable.ZSeparator_is_start_intended, false)
            endIntended = a.getBoolean(R.styleable.ZSeparator_is_endintended, false)
            bothSideIntended = a.getBoolean(R.styleable.ZSeparator_start_end_intended, false)
            // Without the attribute the color falls back to the grey 300 resource.
            separatorColor = a.getColor(R.styleable.ZSeparator_zseparator_color,
                ContextCompat.getColor(getContext(), R.color.sushi_grey_300))
        } finally {
            // Recycling in finally returns the TypedArray even if one of the reads throws.
            a.recycle()
        }
    }

    override fun onDraw(canvas: Canvas) {
        val width = width
        val height = height

        var circleDia: Int
        // toInt truncates each size to whole pixels, so every pattern step below is an integer.
        val circleRadius = context.dp2px(1.5f).toInt()
        circleDia = (2 * circleRadius)
        val circleRadiusSpaced = context.dp2px(0.8f).toInt()
        val circleGapSpaced = context.dp2px(3f).toInt()
        val circleDiaSpaced = (2 * circleRadiusSpaced)

        when (separatorType) {
            ZSeparatorTypes.STRAIGHT, ZSeparatorTypes.STRAIGHT_THICK -> {
                paint.color = separatorColor
                // A stroke as wide as the view height, drawn along the vertical middle, fills the
                // whole view.
                paint.setStrokeWidth(height.toFloat())
                canvas.drawLine(0f, height / 2f, width.toFloat(), height / 2f, paint)
            }
            ZSeparatorTypes.DOTTED -> {
                paint.color = separatorColor
                // Fits as many circles as possible with a one-radius gap between them, then
                // centers the run. Example with radius 3 px and width 100: numCircles = 103 / 9 =
                // 11, total = 66 + 30 = 96, leftOffset = 2, so centers run 5, 14, ..., 95, giving
                // 11 circles.
                val numCircles = (width + circleRadius) / (circleDia + circleRadius)
                val totalCirclesWidth = (circleDia * numCircles) + (circleRadius * (numCircles - 1))
                val leftOffset = (width - totalCirclesWidth) / 2

                var centerX = leftOffset + circleRadius
                while (centerX <= width - leftOffset - circleRadius) {
                    canvas.drawCircle(centerX.toFloat(), measuredHeight / 2f, circleRadius.toFloat(), paint)
                    centerX += 2 * circleRadius + circleRadius
                }
            }
            ZSeparatorTypes.DOTTED_SPACED -> {
                // Skips drawing when both truncated sizes are 0, which would otherwise divide by
                // zero below.
                if (circleGapSpaced + circleDiaSpaced != 0) {
                    paint.color = separatorColor
                    // Same fit-and-center scheme as DOTTED, but with a 3 dp gap. Example with
                    // radius 2 px, gap 8 px and width 100: numCircles = 108 / 12 = 9, total = 36 +
                    // 64 = 100, offset 0, centers 2, 14, ..., 98.
                    val numCircles = (width + circleGapSpaced) / (circleGapSpaced + circleDiaSpaced)
                    val totalCirclesWidth =
                        (circleDiaSpaced * numCircles) + (circleGapSpaced * (numCircles - 1))
                    val leftOffset = (width - totalCirclesWidth) / 2

                    var centerX = circleRadiusSpaced + leftOffset
                    while (centerX <= width - leftOffset - circleRadiusSpaced) {
                        canvas.drawCircle(
                            centerX.toFloat(),
                            measuredHeight / 2f,
                            circleRadiusSpaced.toFloat(),
                            paint
                        )
                        // Each step advances by one diameter plus one gap.
                        centerX += circleRadiusSpaced + circleGapSpaced + circleRadiusSpaced
                    }
                }
            }
            ZSeparatorTypes.PINK -> {
                // Ignores separatorColor and always uses the pink resource.
                paint.color = ContextCompat.getColor(context, R.color.sushi_pink_400)
                paint.setStrokeWidth(height.toFloat())
                canvas.drawLine(0f, height / 2f, width.toFloat(), height / 2f, paint)
            }
            ZSeparatorTypes.VERTICAL_DOTTED -> {
                paint.color = separatorColor
                // DOTTED turned on its side: dots are fitted and centered along the height and
                // placed at half the measured width.
                val numCircles = (height + circleRadius) / (circleDia + circleRadius)
                val totalCirclesHeight = (circleDia * numCircles) + (circleRadius * (numCircles - 1))
                val topOffset = (height - totalCirclesHeight) / 2

                var centerY = topOffset + circleRadius
                while (centerY <= height - topOffset - circleRadius) {
                    canvas.drawCircle(measuredWidth / 2f, centerY.toFloat(), circleRadius.toFloat(), paint)
                    centerY += 2 * circleRadius + circleRadius
                }
            }
            ZSeparatorTypes.DASHED_MEDIUM -> {
                paint.color = separatorColor
                paint.setStrokeWidth(height.toFloat())
                val dashWidth = circleDia
                val dashGap = circleRadius
                // Dashes are two radii long with a one-radius gap. Example with radius 3 px and
                // width 100: numDashes = 103 / 9 = 11, total 96, offset 2, dashes start at 2, 11,
                // ..., 92, and the last one ends at 98.
                val numDashes = (width + dashGap) / (dashWidth + dashGap)
                val totalDashesWidth = (dashWidth * numDashes) + (dashGap * (numDashes - 1))
                val leftOffset = (width - totalDashesWidth) / 2

                var startX = leftOffset
                while (startX <= width - leftOffset - dashGap) {
                    canvas.drawLine(startX.toFloat(), height / 2f, (startX + dashWidth).toFloat(), height / 2f, paint)
                    // 3 * dashGap equals dashWidth + dashGap, that is, one dash plus one gap.
                    startX += 2 * dashGap + dashGap
                }
            }
            ZSeparatorTypes.VERTICAL -> {
                paint.color = separatorColor
                // A stroke as wide as the view, drawn down its horizontal middle, fills the whole
                // view.
                paint.setStrokeWidth(width.toFloat())
                canvas.drawLine(width / 2f, 0f, width / 2f, height.toFloat(), paint)
            }
            ZSeparatorTypes.MENU -> {
                // Uses its own grey stroke paint, so separatorColor has no effect on this type.
                canvas.drawPath(menuSeparatorPath, menuSeparatorPaint)
            }
        }
    }


    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Each indent flag replaces the view's own left or right padding with the page side
        // spacing; the values are used only by branches that call applyMargins, and by PINK, which
        // adds them to its width.
        val startPadding = if (startIntended || bothSideIntended) context.getDimensionPixelOffset(R.dimen.sushi_spacing_page_side) else paddingLeft
        val endPadding = if (endIntended || bothSideIntended) context.getDimensionPixelOffset(R.dimen.sushi_spacing_page_side) else paddingRight
        val desiredWidth: Int
        val desiredHeight: Int
        when (separatorType) {
            ZSeparatorTypes.STRAIGHT, ZSeparatorTypes.STRAIGHT_THICK, ZSeparatorTypes.DASHED -> {
                desiredWidth = widthMeasureSpec
                // resolveSize keeps the dimension resource as the height unless the parent's spec
                // forces or caps it; STRAIGHT_THICK uses the macro spacing and the other types
                // here use the pico spacing.
                desiredHeight = View.resolveSize(context.getDimensionPixelOffset(if (separatorType == ZSeparatorTypes.STRAIGHT_THICK) R.dimen.sushi_spacing_macro else R.dimen.sushi_spacing_pico), heightMeasureSpec)
                applyMargins(startPadding, endPadding)
            }
            ZSeparatorTypes.DOTTED -> {
                desiredWidth = widthMeasureSpec
                desiredHeight = View.resolveSize(context.getDimensionPixelOffset(R.dimen.sushi_spacing_micro), heightMeasureSpec)
                applyMargins(startPadding, endPadding)
            }
            ZSeparatorTypes.PINK -> {
                desiredWidth = context.getDimensionPixelOffset(R.dimen.z_pink_separator_width) + startPadding + endPadding
                // PINK has a fixed width from a resource plus both side paddings, and a fixed
                // height plus vertical padding.
                desiredHeight = View.resolveSize(context.getDimensionPixelOffset(R.dimen.z_pink_separator_height) + paddingTop + paddingBottom, heightMeasureSpec)
            }
            ZSeparatorTypes.VERTICAL_DOTTED -> {
                desiredWidth = View.resolveSize(context.getDimensionPixelOffset(R.dimen.z_vertical_dotted_separator_width), widthMeasureSpec)
                // For the vertical types the width comes from a resource and the height is the
                // spec value plus vertical padding.
                desiredHeight = heightMeasureSpec + paddingTop + paddingBottom
            }
            ZSeparatorTypes.VERTICAL -> {
                desiredWidth = View.resolveSize(context.getDimensionPixelOffset(R.dimen.z_straight_separator_height), widthMeasureSpec)
                desiredHeight = heightMeasureSpec + paddingTop + paddingBottom
            }
            ZSeparatorTypes.MENU -> {
                desiredWidth = widthMeasureSpec
                desiredHeight = View.resolveSize(context.getDimensionPixelOffset(R.dimen.z_triangle_height), heightMeasureSpec)
                applyMargins(startPadding, endPadding)
            }
            ZSeparatorTypes.DOTTED_SPACED -> {
                desiredWidth = widthMeasureSpec
                desiredHeight = View.resolveSize(context.getDimensionPixelOffset(R.dimen.size_3), heightMeasureSpec)
                applyMargins(startPadding, endPadding)
            }
            else -> {
                // Unrecognised types take no space.
                desiredHeight  = 0
                desiredWidth   = 0
            }
        }
        setMeasuredDimension(desiredWidth, desiredHeight)
    }


    /**
     * Adds the start and end amounts to the existing left and right margins at most once per view,
     * then requests layout so the new margins take effect. If the layout params are not
     * MarginLayoutParams, nothing changes and the flag stays false, so a later measure pass tries
     * again.
     */
    private fun applyMargins(startPadding: Int, endPadding: Int) {
        if (!marginsApplied) {
            if (layoutParams is ViewGroup.MarginLayoutParams) {
                val marginLayoutParams = layoutParams as ViewGroup.MarginLayoutParams
                val left = marginLayoutParams.leftMargin + startPadding
                val right = marginLayoutParams.rightMargin + endPadding
                marginLayoutParams.setMargins(left, marginLayoutParams.topMargin, right, marginLayoutParams.bottomMargin)
                requestLayout()
                marginsApplied = true
            }
        }
    }

    /**
     * Rebuilt on every access from dimension resources. It traces a baseline at y = triangleHeight
     * with a triangle rising to y = 0, twice the half width wide, starting one page side spacing
     * from the left. The separate moveTo segments leave the baseline open under the triangle.
     */
    private val menuSeparatorPath: Path
        get() {
            val leftTriangleOffset = context.getDimensionPixelOffset(R.dimen.sushi_spacing_page_side)

            // X of the triangle's tip
            val middleTriangleCenterX = leftTriangleOffset + context.getDimensionPixelOffset(R.dimen.z_triangle_half_width)

            // X where the triangle's base ends
            val rightTriangleStartX = leftTriangleOffset + (context.getDimensionPixelOffset(R.dimen.z_triangle_half_width) * 2)
            val triangleHeight = context.getDimensionPixelOffset(R.dimen.z_triangle_height)

            val path = Path()

            // Baseline from the start up to where the triangle begins.
            path.moveTo(0f, triangleHeight.toFloat())
            path.lineTo(leftTriangleOffset.toFloat(), triangleHeight.toFloat())

            // The triangle: left edge up to the tip, right edge back down.
            path.moveTo(leftTriangleOffset.toFloat(), triangleHeight.toFloat())
            path.lineTo(middleTriangleCenterX.toFloat(), 0f)
            path.moveTo(middleTriangleCenterX.toFloat(), 0f)
            path.lineTo(rightTriangleStartX.toFloat(), triangleHeight.toFloat())

            // Baseline from the triangle's end to the end of the view.
            path.moveTo(rightTriangleStartX.toFloat(), triangleHeight.toFloat())
            path.lineTo(width.toFloat(), triangleHeight.toFloat())

            return path
        }

    /**
     * A new stroke paint on each access, fixed to grey 300, with the separator height resource as
     * its stroke width.
     */
    private val menuSeparatorPaint: Paint
        get() {
            val p = Paint()
            p.strokeWidth = context.getDimensionPixelOffset(R.dimen.z_separator_height).toFloat()
            p.pathEffect = null
            p.color = ContextCompat.getColor(context, R.color.sushi_grey_300)
            p.style = Paint.Style.STROKE
            return p
        }

    /**
     * Only invalidates, which redraws without remeasuring; because applyMargins adds margins at
     * most once, a later change leaves margins that were already applied as they are.
     */
    fun setBothSideIntented(bothSideIntented: Boolean) {
        this.bothSideIntended = bothSideIntented
        invalidate()
    }

    /**
     * Used by every type except PINK and MENU.
     */
    fun setSeparatorColor(parsedColor: Int) {
        this.separatorColor = parsedColor
        invalidate()
    }

    /**
     * invalidate alone does not remeasure, so the size chosen for the previous type stays until
     * something requests layout.
     */
    fun setZSeparatorType(type: Int) {
        this.separatorType = type
        invalidate()
    }
}
