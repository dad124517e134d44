/*
 * Wraps an edit text in a frame and turns taps on its start and end compound drawables into
 * listener callbacks. Setting a listener installs a touch listener on the edit text. Each finger
 * lift is tested against the drawable's width plus the padding on that edge, with the sides
 * swapped in right-to-left layout. Font weight goes straight to the edit text's typeface.
 */
package com.zomato.sushilib.molecules.inputfields

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatEditText
import com.zomato.sushilib.utils.font.SushiFonts

/**
 * A text field: an edit text whose start and end drawables (a search icon, a clear cross) can be
 * tapped.
 */
open class SushiTextInputField @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Its relative compound drawables are the ones hit-tested on touch.
     */
    val editText: EditText = AppCompatEditText(context)

    private var edgeDrawableClickListener: EdgeDrawableClickListener? = null

    init {
        addView(editText, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
    }

    /**
     * Taps on the edit text's start or end drawable go to listener; null stops that.
     */
    @SuppressLint("ClickableViewAccessibility")
    fun setEdgeDrawableClickListener(listener: EdgeDrawableClickListener?) {
        edgeDrawableClickListener = listener
        // A null listener removes the touch listener entirely, and the edit text handles touches
        // on its own again.
        editText.setOnTouchListener(if (listener == null) null else { _, event -> onEdgeTouch(event) })
    }

    private fun onEdgeTouch(event: MotionEvent): Boolean {
        // Only the finger lift counts; returning false lets down and move events reach the edit
        // text unchanged.
        if (event.action != MotionEvent.ACTION_UP) return false
        val drawables = editText.compoundDrawablesRelative
        val rtl = editText.layoutDirection == LAYOUT_DIRECTION_RTL
        // In the relative array, index 0 is the start drawable and index 2 the end.
        val start = drawables[0]
        val end = drawables[2]
        val x = event.x
        val width = editText.width
        // With paddingLeft 16 and a drawable 24 px wide, a tap counts when x is at most 40.
        fun atLeft(w: Int) = x <= editText.paddingLeft + w
        fun atRight(w: Int) = x >= width - editText.paddingRight - w
        return when {
            // Start is tested first, so on a narrow field where both zones overlap, the start
            // callback wins.
            start != null && (if (rtl) atRight(start.bounds.width()) else atLeft(start.bounds.width())) -> {
                edgeDrawableClickListener?.onDrawableStartClicked()
                // Returning true stops the edit text's own handling of this finger lift.
                true
            }
            end != null && (if (rtl) atLeft(end.bounds.width()) else atRight(end.bounds.width())) -> {
                edgeDrawableClickListener?.onDrawableEndClicked()
                true
            }
            else -> false
        }
    }

    /**
     * Weight from 100 to 900, in the theme's font for it.
     */
    fun setTextFontWeight(weight: Int) {
        // Uses the theme's font for the weight only; no host text appearance is consulted here.
        editText.typeface = SushiFonts.getFontForWeight(context, weight)
    }

    interface EdgeDrawableClickListener {
        fun onDrawableStartClicked()
        fun onDrawableEndClicked()
    }
}
