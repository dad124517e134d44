/*
 * Draws one rating star whose background fills left to right in proportion to a fraction. onLayout
 * sizes an offscreen composite bitmap, its canvas and a star image scaled to three quarters of the
 * view. onDraw paints the fill rectangles and the tinted star into that composite, then copies it
 * to the screen canvas. The fill methods only store the fraction and call invalidate, so the
 * picture changes on the next draw. onDraw relies on the bitmaps from onLayout, so a layout pass
 * must come first.
 */
package com.zomato.ui.atomiclib.snippets

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.CornerPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.zomato.sushilib.utils.theme.ResourceThemeResolver
import com.zomato.ui.atomiclib.init.AtomicUiKit
import com.zomato.ui.snippet.commons.R
import kotlin.math.floor

class RatingItemV2 @JvmOverloads constructor(
    ctx: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : View(ctx, attrs, defStyleAttr, defStyleRes) {
    private var ratingBitmap: Bitmap? = null
    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL_AND_STROKE
        isAntiAlias = true
        pathEffect = CornerPathEffect(1.0f)
    }
    private var bounds: RectF? = null
    var filledColor: Int = 0
    var defaultColor: Int = 0
    private var overlayBitmap: Bitmap? = null
    private var compositeBitmap: Bitmap? = null
    private var scaledBitmap: Bitmap? = null
    private var overlayCanvas: Canvas? = null
    private var compositeCanvas: Canvas? = null
    internal var layerPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * Share of the width drawn in filledColor: 0.0 shows only defaultColor and 1.0 covers the
     * whole width.
     */
    private var fillPercent = 0.0
    var starColor: Int = Color.WHITE
    var starUnfilledColor: Int = Color.WHITE
    private val path = Path()

    init {
        val resources = this.resources
        ratingBitmap = AtomicUiKit.getRatingBitmapDrawable(resources)
        // Without XML attributes, filledColor and defaultColor stay 0, a fully transparent color,
        // until set from code.
        @Suppress("LeakingThis")
        if (attrs != null) {
            context.obtainStyledAttributes(
                attrs, R.styleable.RatingItemV2,
                0, 0
            ).apply {
                try {
                    filledColor = getColor(
                        R.styleable.RatingItemV2_filledStarColor,
                        ResourceThemeResolver.getThemedColorFromAttr(context, R.attr.brandColor)
                    )
                    defaultColor = getColor(
                        R.styleable.RatingItemV2_defaultStarColor,
                        ContextCompat.getColor(context, R.color.sushi_grey_300)
                    )
                } finally {
                    recycle()
                }
            }
        }
    }


    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        try {
            fillPaint.color = defaultColor
            bounds?.let {
                overlayCanvas?.drawRect(it, fillPaint)
            }

            fillPaint.color = filledColor

            // Example: a 90 px wide composite with fillPercent 0.5 gives floor(45.0) = 45, so
            // columns 0 to 44 take filledColor over the defaultColor background.
            val fillWidth = floor(compositeBitmap!!.width * fillPercent)
            val rectangleA = Rect(0, 0, fillWidth.toInt(), compositeBitmap!!.height)
            val rectangleB = Rect(0, 0, compositeBitmap!!.width, compositeBitmap!!.height)

            // The full-size default rectangle goes first so the partial filled rectangle lands on
            // top; in the other order the fill would be covered.
            fillPaint.color = defaultColor
            compositeCanvas?.drawRect(rectangleB, fillPaint)
            fillPaint.color = filledColor
            compositeCanvas?.drawRect(rectangleA, fillPaint)
            fillPaint.color = filledColor

            // Only an exact 0.0 selects starUnfilledColor; any nonzero fraction, however small,
            // uses starColor.
            val image = tintImage(
                scaledBitmap!!, if (fillPercent == 0.0) {
                    starUnfilledColor
                } else {
                    starColor
                }
            )
            // The star is scaled to width - width/4 and offset by a ninth of each dimension. For a
            // 90 px view it is 68 px wide and drawn at x = 10.
            compositeCanvas?.drawBitmap(
                image,
                width / 9.0f, height / 9.0f, fillPaint
            )
        } catch (e: Exception) {
            // Drawing errors are reported through the bridge, if one is set, instead of being
            // thrown, and the composite is still copied below.
            AtomicUiKit.uiKitBridgeProvider?.logException(e)
        }

        setLayerType(View.LAYER_TYPE_HARDWARE, layerPaint)
        canvas.drawBitmap(compositeBitmap!!, 0.0f, 0.0f, layerPaint)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)

        // Nothing is rebuilt unless layout changed. Each buffer below is then recreated when it is
        // missing or its size check fails, otherwise reused.
        if (changed) {
            val isBoundsChanged =
                bounds == null || bounds?.let { r - l != it.width().toInt() || b - t != it.height().toInt() } == true
            if (isBoundsChanged) {
                // The overlay bitmap size below comes from bounds, so bounds must be refreshed
                // before it.
                bounds = RectF(0f, 0f, width.toFloat(), height.toFloat())
                ratingBitmap =
                    AtomicUiKit.getRatingBitmapDrawable(resources, resources.displayMetrics.density)
            }

            val isOverlayBitmapChanged =
                overlayBitmap == null || overlayBitmap?.let { it.width != width || it.height != height } == true
            if (isOverlayBitmapChanged) {
                overlayBitmap = null

                overlayBitmap = Bitmap.createBitmap(
                    bounds?.width()?.toInt() ?: 0,
                    bounds?.height()?.toInt() ?: 0,
                    Bitmap.Config.ARGB_8888
                )
            }

            val isOverlayCanvasChanged =
                overlayCanvas == null || overlayCanvas?.let { it.width != width || it.height != height } == true
            if (isOverlayCanvasChanged) {
                overlayCanvas = null
                overlayCanvas = Canvas(overlayBitmap!!)
            }

            val isScaledBitmapChanged =
                scaledBitmap == null || scaledBitmap?.let { it.width != width || it.height != height } == true
            if (isScaledBitmapChanged) {
                scaledBitmap = null
                scaledBitmap = Bitmap.createScaledBitmap(
                    ratingBitmap!!,
                    width - width / 4, height - height / 4, false
                )
            }

            val isCompositeBitmapChanged =
                compositeBitmap == null || compositeBitmap?.let { it.width != width || it.height != height } == true
            if (isCompositeBitmapChanged) {
                compositeBitmap = null
                compositeBitmap =
                    Bitmap.createBitmap(this.width, this.height, Bitmap.Config.ARGB_8888)
            }

            val isCompositeCanvasChanged =
                compositeCanvas == null || compositeCanvas?.let { it.width != width || it.height != height } == true
            // This canvas must wrap the current compositeBitmap, because onDraw draws through
            // compositeCanvas but copies pixels from compositeBitmap.
            if (isCompositeCanvasChanged) {
                compositeCanvas = null
                compositeCanvas = Canvas(compositeBitmap!!)
            }
        }
    }

    /**
     * Returns a new bitmap in which every non-transparent pixel takes the given color and keeps
     * its own alpha (SRC_IN), or the input itself when color is white. onDraw calls it on every
     * draw, so each tinted draw allocates a bitmap the size of the scaled star.
     */
    fun tintImage(bitmap: Bitmap, color: Int): Bitmap {
        // White (-1) means no tint
        if (color == Color.WHITE) return bitmap
        val paint = Paint()
        paint.colorFilter = PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN)
        val bitmapResult =
            Bitmap.createBitmap(bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888)
        val canvasResult = Canvas(bitmapResult)
        canvasResult.drawBitmap(bitmap, 0f, 0f, paint)
        return bitmapResult
    }

    /**
     * The value is not clamped, so a fraction outside 0.0 to 1.0 reaches onDraw as given.
     */
    fun fillPartially(fillPercent: Double) {
        this.fillPercent = fillPercent
        invalidate()
    }

    fun fillStarCompletly() {
        fillPercent = 1.0
        invalidate()
    }

    fun fillStarToDefaultState() {
        fillPercent = 0.0
        invalidate()
    }

    companion object
}
