/*
 * Icon-font text view that can darken its color while pressed and can draw a text shadow, each
 * switched on by an XML attribute or a setter. The constructor reads both flags, then installs or
 * removes the touch listener and sets the shadow layer. The listener shows the darker shade
 * through the superclass setter, so the textColor field keeps the base color, and release, cancel
 * or move restores that color. Shadow state is kept in shadowEnabled and reported by
 * getShadowOnIconFont.
 */
package com.zomato.ui.atomiclib.atom

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.core.content.ContextCompat
import com.zomato.sushilib.atoms.textviews.SushiIconTextView
import com.zomato.ui.atomiclib.R
import com.zomato.ui.atomiclib.utils.darkenColor
import com.zomato.ui.atomiclib.utils.getDimensionPixelOffset

@Deprecated(
    message = "use StaticIconView which is more efficient",
    replaceWith = ReplaceWith(expression = "StaticIconView")
)
class ZIconFontTextView @JvmOverloads
constructor(
    ctx: Context, val attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.sushiIconAppearance,
    defStyleRes: Int = 0
) : SushiIconTextView(ctx, attrs, defStyleAttr, defStyleRes) {

    private var feedbackEnabled: Boolean = false
    private var shadowEnabled: Boolean = false
    // Base unpressed color that the touch listener darkens and later restores.
    private var textColor: Int = 0

    init {
        var ta: TypedArray = context.obtainStyledAttributes(attrs, R.styleable.ZIconFontTextView)
        feedbackEnabled = ta.getBoolean(R.styleable.ZIconFontTextView_iconfont_enable_feedback, false)
        shadowEnabled = ta.getBoolean(R.styleable.ZIconFontTextView_iconfont_enable_shadow, false)
        ta.recycle()

        paintFlags = paintFlags or Paint.ANTI_ALIAS_FLAG

        // Captures the color resolved from the style and attributes, so feedback has a base color
        // even if setTextColor is never called.
        textColor = currentTextColor

        setupFeedbackOnTouch()
        applyShadow()
    }

    // Keeps the field in step with every color set, except the pressed shade set by the touch
    // listener below.
    override fun setTextColor(textColor: Int) {
        super.setTextColor(textColor)
        this.textColor = textColor
    }

    fun setupFeedbackOnTouch() {
        try {
            // Each call replaces any earlier touch listener; when feedback is off, the listener is
            // removed.
            if (feedbackEnabled!!) {
                setOnTouchListener(object : View.OnTouchListener {
                    override fun onTouch(v: View?, event: MotionEvent): Boolean {
                        if (v == null) {
                            return true
                        }
                        when (event.action) {
                            // Goes to the superclass setter so the override does not replace the
                            // stored base color with the darkened shade.
                            MotionEvent.ACTION_DOWN -> super@ZIconFontTextView.setTextColor(darkenColor(textColor, 1f, 0.7f))
                            MotionEvent.ACTION_UP -> {
                                setTextColor(textColor)
                                // The listener returns true for every event, so click listeners
                                // are reached only through this performClick on release.
                                v.performClick()
                            }
                            // Any move restores the base color, so the darker shade lasts only
                            // until the finger first moves.
                            MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_MOVE -> setTextColor(textColor)
                        }
                        return true
                    }
                })
            } else {
                setOnTouchListener(null)
            }
        } catch (e: Exception) {
        }
    }

    // Re-runs the setup, so the new flag applies from the next touch.
    fun enableFeedbackOnTouch(enableFeedback: Boolean) {
        feedbackEnabled = enableFeedback
        setupFeedbackOnTouch()
    }

    fun setShadowOnIconfont(enableShadow: Boolean) {
        shadowEnabled = enableShadow
        applyShadow()
    }

    // Both branches take the same radius and offsets from dimension resources and differ only in
    // color, so turning the shadow off still leaves a shadow layer drawn in a transparent color.
    fun applyShadow() {
        try {
            if (shadowEnabled!!) {
                setShadowLayer(
                    getDimensionPixelOffset(
                        context,
                        R.dimen.icon_font_shadow_radius
                    ).toFloat(),
                    getDimensionPixelOffset(
                        context,
                        R.dimen.icon_font_shadow_dx
                    ).toFloat(),
                    getDimensionPixelOffset(
                        context,
                        R.dimen.icon_font_shadow_dy
                    ).toFloat(),
                    ContextCompat.getColor(context, R.color.text_shadow)
                )
            } else {
                setShadowLayer(
                    getDimensionPixelOffset(
                        context,
                        R.dimen.icon_font_shadow_radius
                    ).toFloat(),
                    getDimensionPixelOffset(
                        context,
                        R.dimen.icon_font_shadow_dx
                    ).toFloat(),
                    getDimensionPixelOffset(
                        context,
                        R.dimen.icon_font_shadow_dy
                    ).toFloat(),
                    ContextCompat.getColor(context, R.color.color_transparent)
                )
            }
        } catch (e: Exception) {
        }
    }

    fun getShadowOnIconFont(): Boolean {
        return shadowEnabled!!
    }
}
