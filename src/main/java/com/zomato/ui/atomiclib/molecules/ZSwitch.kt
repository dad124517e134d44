/*
 * Switch whose thumb and track take separate colours for the checked and unchecked states. The
 * constructors that take attributes read four colours from the ZSwitch styleable. Without them the
 * thumb falls back to green when checked and light grey when not, and the track to disabled grey
 * in both states. applyTintLists then builds two-state colour lists from these fields and tints
 * the thumb and track drawables with them.
 */
package com.zomato.ui.atomiclib.molecules

import android.content.Context
import android.content.res.ColorStateList
import android.content.res.TypedArray
import android.util.AttributeSet

import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat

import com.zomato.ui.atomiclib.R
import com.zomato.ui.atomiclib.init.AtomicUiKit

class ZSwitch : SwitchCompat {

    /**
     * Colour ints that stay 0 when the context-only constructor is used, since it reads no
     * attributes.
     */
    private var checkedButtonColor = 0
    private var uncheckedButtonColor = 0

    private var checkedTrackColor = 0
    private var uncheckedTrackColor = 0

    /**
     * The !! throws if the context is null.
     */
    constructor(c: Context?) : super(c!!) {
        applyTintLists()
    }

    constructor(c: Context, attributeSet: AttributeSet?) : super(
        c,
        attributeSet
    ) {
        // Values in the XML attributes override the colour resources given as defaults. The array
        // is recycled once all four are read and must not be used after that.
        val arr: TypedArray =
            c.obtainStyledAttributes(attributeSet, R.styleable.ZSwitch)
        checkedButtonColor = arr.getColor(
            R.styleable.ZSwitch_checkedButtonColor,
            ContextCompat.getColor(c, R.color.color_green)
        )

        uncheckedButtonColor = arr.getColor(
            R.styleable.ZSwitch_uncheckedButtonColor,
            ContextCompat.getColor(c, R.color.color_light_grey)
        )

        checkedTrackColor = arr.getColor(
            R.styleable.ZSwitch_checkedTrackColor,
            ContextCompat.getColor(c, R.color.color_disabled_grey)
        )

        uncheckedTrackColor = arr.getColor(
            R.styleable.ZSwitch_uncheckedTrackColor,
            ContextCompat.getColor(c, R.color.color_disabled_grey)
        )

        arr.recycle()

        applyTintLists()
    }

    fun applyTintLists() {
        // Index 0 of each colour array applies when the view is not checked and index 1 when it
        // is.
        val states = arrayOf(
            intArrayOf(-android.R.attr.state_checked),
            intArrayOf(android.R.attr.state_checked)
        )

        val buttonColors = intArrayOf(
            uncheckedButtonColor,
            checkedButtonColor
        )

        val trackColors = intArrayOf(
            uncheckedTrackColor,
            checkedTrackColor
        )

        // An exception while wrapping or tinting is logged through AtomicUiKit rather than thrown,
        // so construction still finishes.
        try {
            DrawableCompat.setTintList(
                DrawableCompat.wrap(this.getThumbDrawable()),
                ColorStateList(states, buttonColors)
            )
            DrawableCompat.setTintList(
                DrawableCompat.wrap(this.getTrackDrawable()),
                ColorStateList(states, trackColors)
            )
        } catch (e: Exception) {
            AtomicUiKit.logException(e)
        }
    }

    constructor(
        c: Context,
        attributeSet: AttributeSet?,
        defStyleAttr: Int
    ) : super(c, attributeSet, defStyleAttr) {
        // Same reads as the two-argument constructor. defStyleAttr goes only to the superclass,
        // not to this obtainStyledAttributes call.
        val arr: TypedArray =
            c.obtainStyledAttributes(attributeSet, R.styleable.ZSwitch)
        checkedButtonColor = arr.getColor(
            R.styleable.ZSwitch_checkedButtonColor,
            ContextCompat.getColor(c, R.color.color_green)
        )

        uncheckedButtonColor = arr.getColor(
            R.styleable.ZSwitch_uncheckedButtonColor,
            ContextCompat.getColor(c, R.color.color_light_grey)
        )

        checkedTrackColor = arr.getColor(
            R.styleable.ZSwitch_checkedTrackColor,
            ContextCompat.getColor(c, R.color.color_disabled_grey)
        )

        uncheckedTrackColor = arr.getColor(
            R.styleable.ZSwitch_uncheckedTrackColor,
            ContextCompat.getColor(c, R.color.color_disabled_grey)
        )

        arr.recycle()

        applyTintLists()
    }
}
