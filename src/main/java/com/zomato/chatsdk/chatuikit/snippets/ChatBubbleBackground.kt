package com.zomato.chatsdk.chatuikit.snippets

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import com.zomato.chatsdk.chatuikit.R
import com.zomato.chatsdk.chatuikit.helpers.MaxWidthLinearLayout
import com.zomato.ui.atomiclib.utils.dpToPXFloat

/**
 * The bubble behind a message: a rounded fill with a thin border in the shadow colour, whose corner
 * on the owner's side is sharp on the last message of a run (the tail).
 */
open class ChatBubbleBackground @JvmOverloads constructor(
    ctx: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : MaxWidthLinearLayout(ctx, attrs, defStyleAttr) {

    private val shape = GradientDrawable().apply { cornerRadius = dpToPXFloat(RADIUS_DP) }

    init {
        orientation = VERTICAL
        background = shape
    }

    fun setBgColor(color: Int) {
        (background as? GradientDrawable ?: shape.also { background = it }).setColor(color)
    }

    fun setShadowColor(color: Int) {
        (background as? GradientDrawable ?: shape.also { background = it })
            .setStroke(resources.getDimensionPixelSize(R.dimen.sushi_spacing_pico), color)
    }

    fun setBubbleDirectionAndTail(tailDirection: Int, isLast: Boolean) {
        val drawable = background as? GradientDrawable ?: shape.also { background = it }
        val r = dpToPXFloat(RADIUS_DP)
        val tail = if (isLast) dpToPXFloat(TAIL_RADIUS_DP) else r
        val start = tailDirection == Gravity.START
        drawable.cornerRadii = floatArrayOf(
            if (start) tail else r, if (start) tail else r,
            if (start) r else tail, if (start) r else tail,
            r, r, r, r
        )
    }

    companion object {
        private const val RADIUS_DP = 12f
        private const val TAIL_RADIUS_DP = 2f
    }
}
