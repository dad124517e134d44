/*
 * Adds no behavior of its own: a SushiSwitch in this package whose default style is the
 * switchStyle attribute.
 */
package com.zomato.ui.atomiclib.atom

import android.content.Context
import android.util.AttributeSet
import com.zomato.sushilib.R
import com.zomato.sushilib.molecules.inputfields.SushiSwitch

class ZSwitch @JvmOverloads constructor(ctx: Context, attrs: AttributeSet? = null, defStyleAttr: Int = R.attr.switchStyle, defStyleRes: Int = 0) : SushiSwitch(ctx, attrs, defStyleAttr, defStyleRes)
