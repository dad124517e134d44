/*
 * A SwitchCompat subclass with no behaviour of its own; each of its three constructors passes its
 * arguments straight to the superclass.
 */
package com.zomato.ui.atomiclib.molecules

import android.content.Context
import android.util.AttributeSet

import androidx.appcompat.widget.SwitchCompat

class ZUKSwitch : SwitchCompat {

    constructor(c: Context) : super(c)

    constructor(c: Context, attributeSet: AttributeSet?) : super(
        c,
        attributeSet
    )

    constructor(
        c: Context,
        attributeSet: AttributeSet?,
        defStyleAttr: Int
    ) : super(c, attributeSet, defStyleAttr)
}
