/*
 * A rounded image view that can force a fixed width-to-height ratio at measure time and show its
 * image at a chosen saturation. The aspectRatio property can be read from XML or set in code, and
 * setting it requests a new layout so onMeasure reapplies it.
 */
package com.zomato.ui.atomiclib.atom

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import com.zomato.sushilib.atoms.imageviews.SushiRoundedImageView
import com.zomato.ui.atomiclib.R

open class ZRoundedImageView @JvmOverloads constructor(
    ctx: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : SushiRoundedImageView(ctx, attrs, defStyleAttr, defStyleRes) {

    companion object {
        const val UNSET_ASPECT_RATIO = -1f
    }

    /**
     * The ratio is width divided by height. UNSET_ASPECT_RATIO (-1) leaves the parent's
     * measurement unchanged.
     */
    var aspectRatio: Float = UNSET_ASPECT_RATIO
        set(value) {
            field = value
            requestLayout()
        }

    init {

        val typedArray: TypedArray =
            context.theme.obtainStyledAttributes(attrs, R.styleable.ZRoundedImageView, defStyleAttr, defStyleRes)
        aspectRatio = typedArray.getFloat(R.styleable.ZRoundedImageView_aspectRatio, UNSET_ASPECT_RATIO)
        typedArray.recycle()
    }

    /**
     * It is final so subclasses cannot bypass the ratio. For example, measured width 300 with
     * ratio 1.5 gives height 200, and a zero width with height 150 and ratio 2 gives width 300.
     */
    final override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        if (aspectRatio == UNSET_ASPECT_RATIO) {
            return
        }
        var width = measuredWidth
        var height = measuredHeight
        if (width == 0 && height == 0) {
            return
        }
        if (width > 0) {
            // width is fixed (or limited to a maximum value)
            height = (width / aspectRatio).toInt()
        } else {
            // height is fixed (or limited to a maximum value)
            width = (height * aspectRatio).toInt()
        }
        setMeasuredDimension(width, height)
    }

    /**
     * Draws the image at the given saturation: 0 is greyscale, 1 the image's own colours.
     */
    fun setImageWithSaturation(saturation: Float) {
        // This replaces any colour filter already set on the view.
        colorFilter = android.graphics.ColorMatrixColorFilter(android.graphics.ColorMatrix().apply { setSaturation(saturation) })
    }
}
