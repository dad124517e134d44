/*
 * Counts how often a Lottie animation has played on its AnimationData: start sets the count to 1,
 * each repeat adds one, and end and cancel change nothing.
 */
package com.zomato.ui.atomiclib.lottie

import android.animation.Animator
import com.zomato.ui.atomiclib.data.image.AnimationData

open class LottieAnimationListener(val animationData: AnimationData?) : Animator.AnimatorListener {

    override fun onAnimationStart(animation: Animator) {
        animationData?.lottiePlayedCount = 1
    }

    override fun onAnimationEnd(animation: Animator) {}
    override fun onAnimationCancel(animation: Animator) {}

    override fun onAnimationRepeat(animation: Animator) {
        animationData?.let {
            it.lottiePlayedCount++
        }
    }
}
