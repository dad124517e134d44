/*
 * Wraps another interpolator and mirrors its output, so a curve rising from 0 to 1 instead falls
 * from 1 to 0.
 */
package com.zomato.ui.atomiclib.utils.rv.helper

import android.animation.TimeInterpolator
import android.view.animation.Interpolator

class ReverseInterpolator(val delegateInterpolator: TimeInterpolator) : Interpolator {
    override fun getInterpolation(input: Float): Float {
        return (1 - delegateInterpolator.getInterpolation(input))
    }
}
