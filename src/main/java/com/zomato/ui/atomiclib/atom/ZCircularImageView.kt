package com.zomato.ui.atomiclib.atom

import android.content.Context
import android.util.AttributeSet
import com.zomato.sushilib.atoms.imageviews.SushiCircleImageView

/**
 * Atomic level circular image view
 */
class ZCircularImageView @JvmOverloads constructor(
    ctx: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : SushiCircleImageView(ctx, attrs, defStyleAttr, defStyleRes) {

    /**
     * Lets views keep the image according to a width to height ratio
     */
    var aspectRatio: Float = UNSET_ASPECT_RATIO
        set(value) {
            field = value
            // The view is measured again so the new ratio takes effect.
            requestLayout()
        }

    companion object {
        const val UNSET_ASPECT_RATIO = -1f
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        if (aspectRatio == UNSET_ASPECT_RATIO) {
            // aspect ratio is unset.
            // don't do anything
            return
        }

        var width = measuredWidth
        var height = measuredHeight
        if (width == 0 && height == 0) {
            // Can't run this code until we have some size
            return
        }

        // The ratio is width divided by height, and results are truncated. Width 200 with ratio
        // 1.5 gives height 133. With no width, height 100 and ratio 0.5 give width 50.
        if (width > 0) {
            // We have a width. Set the height based on current width
            height = (width / aspectRatio).toInt()
        } else {
            width = (height * aspectRatio).toInt()
        }

        setMeasuredDimension(width, height)
    }
}
