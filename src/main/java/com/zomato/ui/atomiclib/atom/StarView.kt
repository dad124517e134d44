/*
 * Draws a five-pointed star sized from the smaller side of the view, with an optional
 * left-to-right partial fill. When the fill fraction is below 1.0, onDraw calls drawPath for the
 * unfilled body and for its outline. When the fraction is above 0.0, it then calls drawPath for
 * the filled star, clipped to the filled share of the star's width. The three Paint objects copy
 * the color fields once at construction, so new colors and stroke width reach drawing only through
 * setStar. Every path is rebuilt from the current size on each draw.
 */
package com.zomato.ui.atomiclib.atom

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.zomato.ui.atomiclib.R
import kotlin.math.cos
import kotlin.math.min
import kotlin.math.sin
import kotlin.math.tan

class StarView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : View(context, attrs, defStyleAttr) {
    /**
     * Fill fraction of the star's width. onDraw compares it against exactly 0.0 and 1.0, and
     * values in between produce a clipped fill.
     */
    var partialFillPercent = 0.0
    var defaultColor = ContextCompat.getColor(context, R.color.sushi_white)
    var filledColor = ContextCompat.getColor(context, R.color.sushi_yellow_600)
    var borderColor = ContextCompat.getColor(context, R.color.sushi_grey_400)
    /**
     * Moves the five inner vertices away from the star's centre by this distance; 0 gives the
     * plain star.
     */
    var innerOffset = 0f

    private val defaultStarPath = Path()
    private val borderStarPath = Path()
    private val filledStarPath = Path()

    private var borderPaint: Paint
    private var defaultPaint: Paint
    private var filledPaint: Paint

    private val radians18 = Math.toRadians(18.0)
    private val radians36 = Math.toRadians(36.0)
    private val radians54 = Math.toRadians(54.0)
    private val radians72 = Math.toRadians(72.0)

    /**
     * Both ratios scale with min(width, height): at size 100 the padding is 10 and the radius term
     * is 31.
     */
    private val paddingRatio = 0.1f
    private val radiusRatio = 0.31f

    init {
        val strokeWidth = resources.getDimensionPixelOffset(R.dimen.corner_stroke_one).toFloat()

        borderPaint = Paint().apply {
            style = Paint.Style.STROKE
            this.strokeWidth = strokeWidth
            color = borderColor
        }

        defaultPaint = Paint().apply {
            style = Paint.Style.FILL
            color = defaultColor
        }

        filledPaint = Paint().apply {
            style = Paint.Style.FILL_AND_STROKE
            this.strokeWidth = strokeWidth
            color = filledColor
        }
    }

    /**
     * Custom Drawing the 5 pointed star
     */
    fun drawPath(path: Path, paint: Paint, canvas: Canvas?, clip: Boolean? = false) {
        // Geometry uses the smaller view side so the star stays inside a non-square view.
        val size = min(width, height).toFloat()

        val padding = paddingRatio * size
        var radius = radiusRatio * size
        val r = radius.toDouble()

        // For size 100, r = 31 gives sideLeft ≈ 32.6 and bottomRight ≈ 10.1, so the star spans
        // about 85.3 px. That puts its right tip near x = 95.3 and its bottom tips near y = 91.1,
        // inside the 100 px box.
        val sideLeft = (r / sin(radians72)).toFloat()
        val bottomRight = (r / tan(radians72)).toFloat() // base

        val sideLeftD = sideLeft.toDouble()

        val topRightX = (sideLeftD - cos(radians36) * sideLeftD).toFloat()
        val topRightY = (sin(radians36) * sideLeftD).toFloat()

        val doubleBase = 2 * bottomRight
        // Inner circle
        val iRadius = innerOffset

        val iR = iRadius.toDouble()
        val iY1 = (sin(radians54) * iR).toFloat()
        val iX1 = (cos(radians54) * iR).toFloat()
        val iY2 = (sin(radians18) * iR).toFloat()
        val iX2 = (cos(radians18) * iR).toFloat()


        // From here on width is the star's horizontal span, shadowing the view width that was used
        // for size above.
        val width = 2 * sideLeft + doubleBase

        // Outline of the star, ending on the first edge again to close the stroke
        path.apply {
            reset()
            // Starts at the left tip and walks clockwise, alternating outer tips and inner
            // vertices; the top tip sits at padding + width / 2.
            moveTo(padding, radius + padding)
            lineTo(padding + sideLeft - iX1, radius - iY1 + padding)
            lineTo(padding + bottomRight + sideLeft, padding)
            lineTo(padding + doubleBase + sideLeft + iX1, radius -iY1 + padding)
            lineTo(padding + width, radius + padding)
            lineTo(padding + doubleBase + sideLeft + topRightX + iX2, radius + topRightY + iY2 + padding)
            lineTo((sin(radians18) * width).toFloat() + padding + sideLeft + bottomRight, (cos(radians18) * width).toFloat() + padding)
            lineTo(padding + sideLeft + bottomRight, (cos(radians18) * width).toFloat() - (sin(radians36) * sideLeftD).toFloat() + iRadius + padding)
            lineTo(padding + sideLeft + bottomRight - (sin(radians18) * width).toFloat(), (cos(radians18) * width).toFloat() + padding)
            lineTo(-iX2 + (cos(radians36) * sideLeftD).toFloat() + padding, radius + topRightY + iY2 + padding)
            lineTo(padding, radius + padding)
            lineTo(padding + sideLeft - iX1, radius - iY1 + padding)

            //to be used when clipping is required
            if (clip == true) {
                // The clip ends at the filled share plus one padding, so 0.5 at size 100 clips
                // near x = 52.65, the top tip. A full fill adds a second padding so the stroked
                // right tip is not cut.
                if (partialFillPercent != 1.0) {
                    canvas?.clipRect(RectF(0f, 0f, (width * partialFillPercent).toFloat() + padding, canvas.height.toFloat()))
                } else {
                    canvas?.clipRect(RectF(0f, 0f, padding * 2 + (width * partialFillPercent).toFloat(), canvas.height.toFloat()))
                }
            }
        }

        // With a null canvas the path is still rebuilt but nothing is drawn.
        if (canvas != null) {
            canvas.drawPath(path, paint)
        }

    }


    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // The clipped filled star must be drawn last, because its clipRect stays on the canvas for
        // the rest of this pass and would cut anything drawn after it.
        if (partialFillPercent != 1.0) {
            drawPath(defaultStarPath, defaultPaint, canvas)
            drawPath(borderStarPath, borderPaint, canvas)
        }

        if (partialFillPercent != 0.0) {
            drawPath(filledStarPath, filledPaint, canvas, true)
        }

    }

    /**
     * Redraws on resize because every path is derived from the current width and height.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        invalidate()
    }

    /**
     * Customization parameters of the star
     */
    fun setStar(partialFillPercent: Double, defaultColor: Int, filledColor: Int, borderColor: Int, strokeWidth: Float, innerOffset:  Float = 0f) {

        // Stores the values and pushes them into the paints. defaultPaint receives only the color,
        // since it is drawn as a plain fill.
        this.partialFillPercent = partialFillPercent
        this.defaultColor = defaultColor
        this.filledColor = filledColor
        this.borderColor = borderColor
        this.innerOffset = innerOffset

        borderPaint.strokeWidth = strokeWidth
        borderPaint.color = borderColor
        defaultPaint.color = defaultColor

        filledPaint.strokeWidth = strokeWidth
        filledPaint.color = filledColor

    }

}
