/*
 * Draws a speech bubble: a rounded rectangle with a small triangular pointer centred on its bottom
 * edge, whose tip touches the view's bottom. onDraw rebuilds bubblePath from the current size each
 * time, fills it with backgroundPaint and then strokes it with borderPaint. The setters change a
 * paint or the pointer size, then request a redraw.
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

class ZBubbleView
@JvmOverloads
constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    val bubblePath = Path()
    // Height reserved below the rounded body for the pointer; the body's bottom edge sits this far
    // above the view's bottom.
    private var triangleHeight: Float = context.resources.getDimension(R.dimen.sushi_spacing_mini)
    private var triangleWidth: Float = context.resources.getDimension(R.dimen.dimen_10)

    val borderPaint: Paint
    val backgroundPaint: Paint

    private val borderColor: Int = ContextCompat.getColor(context, R.color.sushi_red_500)
    private val backgroundColor: Int = ContextCompat.getColor(context, R.color.sushi_white)
    private val yellowColor: Int = ContextCompat.getColor(context, R.color.sushi_yellow_600)

    private val borderWidth: Float = resources.getDimensionPixelOffset(R.dimen.sushi_spacing_pico).toFloat()
    private val cornerRadius = context.resources.getDimension(R.dimen.sushi_spacing_macro)

    init {
        borderPaint = Paint().apply {
            style = Paint.Style.STROKE
            strokeWidth = borderWidth
            color = borderColor
        }

        backgroundPaint = Paint().apply {
            style = Paint.Style.FILL
            color = backgroundColor
        }
    }

    override fun onDraw(canvas: Canvas) {
        val width = width.toFloat()
        val height = height.toFloat()

        // Insets by half the stroke width so the centred border stroke stays inside the view; the
        // top edge reuses left as its y. Example: 200 x 100 with a 2 px border and an 8 px pointer
        // gives left = 1, right = 199, bottom = 91, and the tip at (100, 100).
        val left = (borderWidth / 2) + 0
        val bottom = (height) - triangleHeight - (borderWidth / 2)
        val right = (width) - (borderWidth / 2)

        bubblePath.apply {
            reset()
            moveTo(left, cornerRadius)
            arcTo(left, left, left + cornerRadius * 2, left + cornerRadius * 2, -180f, 90f, true)
            lineTo((right) - cornerRadius, left)
            arcTo((right - cornerRadius * 2), left, right, left + cornerRadius * 2, -90f, 90f, true)
            lineTo(right, bottom - cornerRadius)
            arcTo((right - cornerRadius * 2), bottom - cornerRadius * 2, right, bottom, 0f, 90f, false)
            lineTo((right) - cornerRadius, bottom)
            // The pointer's base spans triangleWidth centred on width / 2 along the body's bottom
            // edge.
            lineTo((width / 2) + (triangleWidth / 2), bottom)
            lineTo((width / 2), height)
            lineTo((width / 2) - triangleWidth / 2, bottom)
            lineTo(cornerRadius, bottom)
            arcTo(left, bottom - cornerRadius * 2, left + cornerRadius * 2, bottom, 90f, 90f, false)
            lineTo(left, bottom - cornerRadius)
            lineTo(left, left + cornerRadius)
        }

        // Fill first, then stroke, so the fill does not cover the inner half of the border.
        canvas.drawPath(bubblePath, backgroundPaint)
        canvas.drawPath(bubblePath, borderPaint)

        super.onDraw(canvas)
    }

    // Changes the paint in place; invalidate makes the new color show on the next draw.
    fun setBackgroundColorToView(color: Int) {
        backgroundPaint.color = color

        invalidate()
    }

    fun setBorderColorToView(color: Int) {
        borderPaint.color = color

        invalidate()
    }

    fun setTriangleHeight(height: Float) {
        triangleHeight = height

        invalidate()
    }

    fun setTriangleWidth(width: Float) {
        triangleWidth = width

        invalidate()
    }
}
