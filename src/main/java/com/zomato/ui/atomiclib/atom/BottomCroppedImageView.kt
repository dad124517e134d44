package com.zomato.ui.atomiclib.atom

import android.content.Context
import android.graphics.Matrix
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.ImageView

/**
 * The imageView which takes the bottom part of the image and scales it to fill the ImageView
 */
class BottomCroppedImageView @JvmOverloads constructor(ctx: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0) : ZRoundedImageView(ctx, attrs, defStyleAttr, defStyleRes) {
    /**
     * MATRIX is required, otherwise the imageMatrix set in setFrame is ignored.
     */
    init {
        scaleType = ImageView.ScaleType.MATRIX
    }

    /**
     * Crops the bottom part of the image
     * by taking the ratio of imageview height and the new image height (drawn from matrix)
     *
     * @return super.setFrame(l, t, r, b)
     */
    override fun setFrame(l: Int, t: Int, r: Int, b: Int): Boolean {
        // Without a drawable there is nothing to map, so the frame is set unchanged.
        val drawable = drawable


            ?: return super.setFrame(l, t, r, b)
        val matrix = imageMatrix

        val scaleFactor: Float

        val width = measuredWidth - paddingStart - paddingEnd
        val height = measuredHeight - paddingTop - paddingBottom

        val drawableWidth = drawable.intrinsicWidth
        val drawableHeight = drawable.intrinsicHeight

        // Compares aspect ratios by cross-multiplying, with no division. When the drawable is
        // relatively wider than the view, height decides the scale.
        if (drawableWidth * height > drawableHeight * width) {
            // Horizontally clamped
            scaleFactor = height.toFloat() / drawableHeight.toFloat()
        } else {
            // Vertically clamped
            scaleFactor = width.toFloat() / drawableWidth.toFloat()
        }

        // The view height in drawable pixels. For example, a 100x50 view and a 100x200 drawable
        // give scale 1 and 50, so rows 150 to 200 fill the view.
        val desiredHeightInDrawable = height / scaleFactor

        matrix.setRectToRect(
                RectF(
                        0f,
                        drawableHeight - desiredHeightInDrawable,
                        drawableWidth.toFloat(),
                        drawableHeight.toFloat()
                ),
                RectF(
                        0f,
                        0f,
                        width.toFloat(),
                        height.toFloat()
                ),
                Matrix.ScaleToFit.FILL
        )
        imageMatrix = matrix

        return super.setFrame(l, t, r, b)
    }
}
