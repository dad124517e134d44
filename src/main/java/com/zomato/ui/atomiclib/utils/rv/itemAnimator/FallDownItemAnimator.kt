/*
 * CustomItemAnimator where an added item rises into place from slightly below while fading in and
 * shrinking from 1.05 to 1. A removed item rises slightly while fading out and shrinking to 0.95.
 * Change and move hooks return null, so only adds and removes get animations from this class.
 */
package com.zomato.ui.atomiclib.utils.rv.itemAnimator

import android.animation.Animator
import android.animation.AnimatorSet
import android.view.View

import com.zomato.ui.atomiclib.utils.rv.helper.AnimatorUtil

class FallDownItemAnimator(val duration: Long = 300) : CustomItemAnimator {

    override fun onItemAdd(view: View): Animator? {
        // The offset is height/80 in integer math before conversion, so 400 px gives 5 px and
        // anything under 80 px gives 0. The set's duration overrides the translator's 300, so all
        // three run for duration.
        val translateAnimator =
            AnimatorUtil.translateY(view, 300, AnimatorUtil.INTERPOLATOR_DECELERATE, (view.height / 80).toFloat(), 0f)
        val fadeAnimator = AnimatorUtil.fadeIn(view, duration)
        val scaleAnimator = AnimatorUtil.scaleXY(view, duration, 1.05f, 1f)
        val animatorSet = AnimatorSet()
        animatorSet.playTogether(translateAnimator, fadeAnimator, scaleAnimator)
        animatorSet.duration = duration
        return animatorSet
    }

    override fun onItemRemove(view: View): Animator? {
        // Removal is fixed at 150 ms whatever the constructor duration, and rises by the same
        // height/80 offset.
        val fallAnimator =
            AnimatorUtil.translateY(view, 150, AnimatorUtil.INTERPOLATOR_ACCELERATE, 0f, -(view.height / 80).toFloat())
        val fadeOutAnimator = AnimatorUtil.fadeOut(view, 150)
        val scaleAnimator = AnimatorUtil.scaleXY(view, 150, 1f, 0.95f)
        val animatorSet = AnimatorSet()
        animatorSet.playTogether(fallAnimator, fadeOutAnimator, scaleAnimator)
        animatorSet.duration = 150
        return animatorSet
    }

    override fun onItemChangeNew(view: View, fromLeft: Int, fromTop: Int, toLeft: Int, toTop: Int): Animator? {
        return null
    }

    override fun onItemChangeOld(view: View, fromLeft: Int, fromTop: Int, toLeft: Int, toTop: Int): Animator? {
        return null
    }

    override fun onItemMove(view: View, fromX: Int, fromY: Int, toX: Int, toY: Int): Animator? {
        return null
    }
}
