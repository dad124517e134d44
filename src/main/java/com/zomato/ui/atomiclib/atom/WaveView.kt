/*
 * Fills one side of a single S-shaped cubic curve that runs across the middle of the view in a
 * solid color. drawPath builds the curve from the current size on every draw. It closes the shape
 * along the top edge when upwards is true, or along the bottom edge otherwise. onDraw passes the
 * stored direction and paint, and setWave replaces both for later draws.
 */
package com.zomato.ui.atomiclib.atom

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.zomato.ui.atomiclib.R

class WaveView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private var fillPaint: Paint

    private val wavePath = Path()
    /**
     * Chooses which side of the wave is filled; it starts true, so by default the area above the
     * curve is filled.
     */
    private var upwards: Boolean

    init {
        val fillColor = ContextCompat.getColor(context, R.color.sushi_black)
        val strokeWidth = resources.getDimensionPixelOffset(R.dimen.corner_stroke_one)
        upwards = true

        fillPaint = Paint().apply {
            style = Paint.Style.FILL
            color = fillColor
        }
    }

    fun drawPath(path: Path, paint: Paint, canvas: Canvas?, upwards: Boolean) {
        // Example at 400 x 100: integer division gives both control points x = 200 (100 + 100 and
        // 300 - 100), at y = 5 and y = 95. The endpoints are (0, 50) and (400, 50), so the curve
        // swings up, then down, through the centre.
        val waveHeight: Float = height * 0.45f
        val waveHeightReversed: Float = height * 0.45f
        val waveOffSet: Float = width * 0.25f
        val waveStart: Float = width / 4 + waveOffSet
        val waveStartReverse: Float = width * 3 / 4 - waveOffSet

        path.apply {
            reset()
            // Both branches share the same curve. With upwards false the shape closes along the
            // bottom edge and fills below the curve.
            if (!upwards) {
                moveTo(0f, (height / 2).toFloat())
                cubicTo(
                    waveStart,
                    (height / 2) - waveHeight, waveStartReverse,
                    (height / 2) + waveHeightReversed, width.toFloat(),
                    (height / 2).toFloat()

                )
                lineTo(width.toFloat(), height.toFloat())
                lineTo(0f, height.toFloat())
                lineTo(0f, (height / 2).toFloat())
            } else {
                moveTo(0f, (height / 2).toFloat())
                cubicTo(
                    waveStart,
                    (height / 2) - waveHeight, waveStartReverse,
                    (height / 2) + waveHeightReversed, width.toFloat(),
                    (height / 2).toFloat()
                )
                lineTo(width.toFloat(), 0f)
                lineTo(0f, 0f)
                lineTo(0f, (height / 2).toFloat())
            }
        }

        if (canvas != null)
            canvas.drawPath(path, paint)

    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        drawPath(wavePath, fillPaint, canvas, upwards)
    }

    /**
     * Redraws after a resize since every point scales with width and height.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        invalidate()
    }

    fun setWave(fillColor: Int, strokeWidth: Float, upwards: Boolean) {
        fillPaint = Paint().apply {
            style = Paint.Style.FILL
            color = fillColor
        }
        this.upwards = upwards
    }

}
