/*
 * Draws a pill-shaped progress outline, a rounded fill with a semicircle at each end, around a
 * centred text view. Each onDraw paints the fill, then the full outline in progressPaint, whose
 * colour switches between lowProgressColor and highProgressColor by comparing progress with a
 * fifth of maxValue. The used amount, maxValue minus progress, is then traced over the outline in
 * trackPaint, starting at top centre and running clockwise. setMaxValue and setProgress only store
 * values and call invalidate, so every pass recomputes all geometry from width, height and these
 * two fields.
 */
package com.zomato.ui.atomiclib.snippets

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import com.zomato.ui.atomiclib.atom.ZTextView
import com.zomato.ui.atomiclib.data.text.ZTextData
import com.zomato.ui.atomiclib.utils.getDimensionPixelOffset
import com.zomato.ui.atomiclib.utils.rv.helper.DataBindable
import com.zomato.ui.atomiclib.utils.setTextDataWithMarkdown
import com.zomato.ui.snippet.commons.R

class RectangularProgressView
@JvmOverloads
constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle), DataBindable<DummyViewData> {
    // progressPaint.color is set to one of these two on every draw, depending on the one-fifth
    // threshold.
    private val highProgressColor: Int
    private val lowProgressColor: Int
    private val progressPaint: Paint
    private val trackPaint: Paint
    private val backgroundPaint: Paint
    // Inset used in every stroke coordinate to keep lines and arcs inside the view edges; it is
    // also subtracted from the fill's corner radius.
    private val strokeOffset: Float
    // Inset only for the top-left corner of the white fill; the bottom-right corner uses
    // strokeOffset instead.
    private val rectPadding: Float
    private val circleTextView: ZTextView

    // These rects are preallocated and reset inside onDraw, so no RectF is allocated per frame.
    private val progressRect = RectF()
    // With the defaults, progress equals maxValue, so the used amount is 0 and the outline draws
    // entirely in highProgressColor until the setters run.
    private var progress: Float = 300f
    private var maxValue: Int = 300
    private val leftArcRect = RectF()
    private val rightArcRect = RectF()

    init {
        // Set up the stroke width
        val trackStrokeWidth = context.resources.getDimensionPixelSize(R.dimen.size_3).toFloat()
        // progressPaint takes trackStrokeWidth and trackPaint takes progressStrokeWidth, so the
        // trackPaint overlay, drawn second, has the wider stroke.
        val progressStrokeWidth =
            context.resources.getDimensionPixelSize(R.dimen.size_3_and_half).toFloat()

        // Set up colors
        highProgressColor = ContextCompat.getColor(context, R.color.sushi_green_600)
        val trackColor = ContextCompat.getColor(context, R.color.sushi_grey_200)
        lowProgressColor = ContextCompat.getColor(context, R.color.sushi_red_600)
        val backgroundColor = ContextCompat.getColor(context, R.color.sushi_white)

        // Initialize Paint for progress arc
        progressPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.STROKE
            strokeWidth = trackStrokeWidth
            color = highProgressColor
            strokeCap = Paint.Cap.ROUND
        }

        // Initialize Paint for background arc
        trackPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.STROKE
            strokeWidth = progressStrokeWidth
            color = trackColor
            // SQUARE makes each trackPaint segment reach half its stroke width past its end point.
            strokeCap = Paint.Cap.SQUARE
        }


        // Initialize Paint for the background
        backgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.FILL
            color = backgroundColor
            strokeCap = Paint.Cap.ROUND
        }

        strokeOffset = context.getDimensionPixelOffset(R.dimen.size_4).toFloat()
        rectPadding = context.getDimensionPixelOffset(R.dimen.size_5).toFloat()

        // Initialize ZTextView
        circleTextView = ZTextView(context)
        // Set WillNotDraw to false so that onDraw is called
        setWillNotDraw(false)

        // Centres the text view inside the outline; it is the only child added.
        val layoutParams = LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT
        ).apply {
            gravity = Gravity.CENTER
        }
        circleTextView.layoutParams = layoutParams
        addView(circleTextView)
    }

    /**
     * Draws the rounded track and the progress along it
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // When maxValue is 0, the method returns before the fill is drawn and only what super drew
        // remains.
        if (maxValue == 0) return

        // centerX and centerY hold the full width and height, not a midpoint, and every coordinate
        // below comes from them and strokeOffset.
        val centerX = width.toFloat()
        val centerY = height.toFloat()


        // Calculate the remaining amount based on the current progress value
        val progressAngle =
            (maxValue - progress)

        // The fill uses the corner radius size50 minus strokeOffset and is drawn before any
        // stroke, so every stroke lands on top of it.
        progressRect.set(
            rectPadding,
            rectPadding,
            centerX - strokeOffset,
            centerY - strokeOffset
        )

        // Change color for progress arc if less than 20%
        if (progress <= maxValue * 0.2) {
            // Example: with maxValue 300 the threshold is 60, so progress 60 paints the outline in
            // lowProgressColor and progress 61 in highProgressColor.
            progressPaint.color = lowProgressColor
        } else progressPaint.color = highProgressColor

        canvas.drawRoundRect(
            progressRect,
            context.getDimensionPixelOffset(R.dimen.size50)
                .toFloat() - strokeOffset,
                    context.getDimensionPixelOffset(R.dimen.size50)
                        .toFloat() - strokeOffset,
                            backgroundPaint
        )

        // Draw the horizontal line (the top)
        canvas.drawLine(
            (width / 2).toFloat() + strokeOffset,
            strokeOffset,
            width - (height / 2).toFloat() - strokeOffset,
            strokeOffset,
            progressPaint
        )

        // Draw the right quarter-circle arc (top and bottom edges)
        rightArcRect.set(
            (centerX - (centerY - strokeOffset * 2)) - strokeOffset,
            strokeOffset,
            width - strokeOffset,
            height - strokeOffset
        )
        // The arc starts at -90°, the top, and sweeps 180° clockwise down the right side to the
        // bottom. Its bounds are a square, height minus twice strokeOffset on a side, at the right
        // end of the view.
        canvas.drawArc(
            rightArcRect,
            -90f,
            180f,
            false,
            progressPaint
        )

        // Draw the bottom horizontal line
        canvas.drawLine(
            (centerX - (centerY - strokeOffset * 2) / 2) - strokeOffset,
            centerY - strokeOffset,
            (centerY - strokeOffset * 2) / 2 + strokeOffset,
            centerY - strokeOffset,
            progressPaint
        )
        // Draw the left quarter-circle arc (bottom to top edges)
        leftArcRect.set(
            strokeOffset,
            strokeOffset,
            centerY - strokeOffset,
            centerY - strokeOffset
        )
        // The arc starts at 90°, the bottom, and sweeps 180° through the left side to the top,
        // which continues the clockwise path from the bottom line.
        canvas.drawArc(
            leftArcRect,
            90f, 180f, false, progressPaint
        )

        // Draw the horizontal line
        canvas.drawLine(
            (centerY - strokeOffset * 2) / 2 + strokeOffset,
            strokeOffset,
            (width / 2).toFloat(),
            strokeOffset,
            progressPaint
        )

        // Fraction of the track covered
        val progressCoveredPercentage = progressAngle / maxValue

        // Splits the used fraction into five parts traced clockwise from top centre: top-right
        // line up to 1/8, right semicircle up to 3/8, bottom line up to 5/8, left semicircle up to
        // 7/8, then the top-left line. Each part gets a fixed share of the value range, not a
        // share matching its drawn length. covered is the position inside the current part.
        // Fractions at or below 0.125 land here, including negative ones from progress above
        // maxValue.
        if (progressCoveredPercentage <= 0.125f) {
            //calculate the avg angle covered in 1st  section
            val covered = progressAngle / (maxValue / 8)
            // maxValue / 8 is integer division. Example: maxValue 300 and progress 280 give 20 /
            // 37 ≈ 0.54, so the line covers about half the run from top centre toward the right
            // semicircle.
            canvas.drawLine(
                (width / 2).toFloat() + strokeOffset,
                strokeOffset,
                (width / 2) + strokeOffset + covered * ((width / 2) - (height / 2) - strokeOffset),
                strokeOffset,
                trackPaint
            )
        } else if (progressCoveredPercentage > 0.125f && progressCoveredPercentage <= 0.375f) {
            //calculate the avg angle covered in 2nd section
            val covered = (progressAngle - maxValue / 8) / (maxValue / 4)
            // Draw the horizontal line (the top)
            canvas.drawLine(
                (width / 2).toFloat() + strokeOffset,
                strokeOffset,
                width - (height / 2).toFloat() - strokeOffset,
                strokeOffset,
                trackPaint
            )

            // Draw the progress from top to right circle
            rightArcRect.set(
                (centerX - (centerY - strokeOffset * 2)) - strokeOffset,
                strokeOffset,
                width - strokeOffset,
                height - strokeOffset
            )
            // Example: maxValue 300 and progress 240 give a used amount of 60, fraction 0.2 and
            // covered (60 - 37) / 75 ≈ 0.31. The arc then sweeps about 55° from the top, after the
            // whole top-right line.
            canvas.drawArc(
                rightArcRect,
                -90f,
                covered * 180,
                false,
                trackPaint
            )
        } else if (progressCoveredPercentage > 0.375f && progressCoveredPercentage <= 0.625f) {
            //calculate the avg angle covered in 3rd section i.e from right to bottom circle
            val covered = (progressAngle - (maxValue * 3 / 8)) / (maxValue / 4)
            // Draw the horizontal line (the top)
            canvas.drawLine(
                (width / 2).toFloat() + strokeOffset,
                strokeOffset,
                width - (height / 2).toFloat() - strokeOffset,
                strokeOffset,
                trackPaint
            )

            // Draw the right quarter-circle arc (top and bottom edges)
            rightArcRect.set(
                (centerX - (centerY - strokeOffset * 2)) - strokeOffset,
                strokeOffset,
                width - strokeOffset,
                height - strokeOffset
            )
            // maxValue * 3 / 8 is Int arithmetic, giving 112 for 300. The top-right line and the
            // right semicircle are whole here. The bottom line then runs right to left over width
            // minus height pixels at full covered, so width 200, height 40 and covered 0.5 give 80
            // px.
            canvas.drawArc(
                rightArcRect,
                -90f,
                180f,
                false,
                trackPaint
            )

            // Draw the bottom horizontal line
            canvas.drawLine(
                (centerX - (centerY - strokeOffset * 2) / 2) - strokeOffset,
                centerY - strokeOffset,
                (centerX - (centerY - strokeOffset * 2) / 2) - strokeOffset - (width - strokeOffset * 2 - (height - strokeOffset * 2)) * covered,
                centerY - strokeOffset,
                trackPaint
            )
        } else if (progressCoveredPercentage > 0.625f && progressCoveredPercentage <= 0.875f) {
            //calculate the avg angle covered in 4th section i.e from bottom to left circle
            val covered = (progressAngle - (maxValue / 2 + maxValue / 8)) / (maxValue / 4)
            // Draw the horizontal line (the top)
            canvas.drawLine(
                (width / 2).toFloat() + strokeOffset,
                strokeOffset,
                width - (height / 2).toFloat() - strokeOffset,
                strokeOffset,
                trackPaint
            )

            // Draw the right quarter-circle arc (top and bottom edges)
            rightArcRect.set(
                (centerX - (centerY - strokeOffset * 2)) - strokeOffset,
                strokeOffset,
                width - strokeOffset,
                height - strokeOffset
            )
            // maxValue / 2 + maxValue / 8 gives 150 + 37 = 187 for maxValue 300, and the top-right
            // line, right semicircle and bottom line are all drawn whole in this part.
            canvas.drawArc(
                rightArcRect,
                -90f,
                180f,
                false,
                trackPaint
            )
            // Draw the bottom horizontal line
            canvas.drawLine(
                (centerX - (centerY - strokeOffset * 2) / 2) - strokeOffset,
                centerY - strokeOffset,
                (centerY - strokeOffset * 2) / 2 + strokeOffset,
                centerY - strokeOffset,
                trackPaint
            )
            leftArcRect.set(
                strokeOffset,
                strokeOffset,
                centerY - strokeOffset,
                centerY - strokeOffset
            )
            // Sweeps 180 * covered from the bottom point toward the top, on the same square the
            // outline's left arc uses.
            canvas.drawArc(
                leftArcRect,
                90f,
                180 * covered,
                false,
                trackPaint
            )
        } else {
            //calculate the avg angle covered in 5th section i.e left to top circle
            val covered = (progressAngle - (maxValue * 7 / 8)) / (maxValue / 8)
            // Draw the horizontal line (the top)
            canvas.drawLine(
                (width / 2).toFloat() + strokeOffset,
                strokeOffset,
                width - (height / 2).toFloat() - strokeOffset,
                strokeOffset,
                trackPaint
            )

            // Draw the right quarter-circle arc (top and bottom edges)
            rightArcRect.set(
                (centerX - (centerY - strokeOffset * 2)) - strokeOffset,
                strokeOffset,
                width - strokeOffset,
                height - strokeOffset
            )
            // Every part except the last top-left line is whole here. covered is (used - 262) / 37
            // for maxValue 300, because that final line, like the first, has one eighth of the
            // range.
            canvas.drawArc(
                rightArcRect,
                -90f,
                180f,
                false,
                trackPaint
            )
            // Draw the bottom horizontal line
            canvas.drawLine(
                (centerX - (centerY - strokeOffset * 2) / 2) - strokeOffset,
                centerY - strokeOffset,
                (centerY - strokeOffset * 2) / 2 + strokeOffset,
                centerY - strokeOffset,
                trackPaint
            )
            leftArcRect.set(
                strokeOffset,
                strokeOffset,
                centerY - strokeOffset,
                centerY - strokeOffset
            )
            // Completes the left semicircle up to the top point, where the final partial line
            // begins.
            canvas.drawArc(
                leftArcRect,
                90f,
                180f,
                false,
                trackPaint
            )
            // Draw the horizontal line (the top)
            canvas.drawLine(
                (centerY - strokeOffset * 2) / 2 + strokeOffset,
                strokeOffset,
                (centerY - strokeOffset * 2) / 2 + strokeOffset + (covered) * ((width / 2) - (centerY - strokeOffset * 2) / 2 - strokeOffset),
                strokeOffset,
                trackPaint
            )
        }
    }

    fun setStartAngle(startAngle: Float) {
        invalidate()
    }

    // A zero maximum is ignored and the previous value kept; any other value, negative included,
    // is stored and triggers a redraw.
    fun setMaxValue(maxValue: Int) {
        if (maxValue == 0) return
        this.maxValue = maxValue
        invalidate()
    }

    // Stored unclamped and read against maxValue on the next draw, so the order of setProgress and
    // setMaxValue calls before a frame doesn't matter.
    fun setProgress(progress: Float) {
        this.progress = progress
        invalidate()
    }

    override fun setData(item: DummyViewData?) {
    }

    // Sets only the centred child's text, with markdown; the text doesn't depend on progress or
    // maxValue.
    fun setCircleTextData(textData: ZTextData) {
        circleTextView.setTextDataWithMarkdown(textData)
    }
}
