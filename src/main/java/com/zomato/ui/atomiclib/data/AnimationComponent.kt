/*
 * Value describing one animation: an Int animationLayout, a duration in milliseconds and an
 * optional Interpolator. Its toString lists all three.
 */
package com.zomato.ui.atomiclib.data

import android.view.animation.Interpolator

import java.io.Serializable

data class AnimationComponent(
    val animationLayout: Int,
    val durationMillis: Int,
    val interpolator: Interpolator? = null
) : Serializable {
    override fun toString(): String {
        return "AnimationComponent(animationLayout=$animationLayout, durationMillis=$durationMillis, interpolator=$interpolator)"
    }
}
