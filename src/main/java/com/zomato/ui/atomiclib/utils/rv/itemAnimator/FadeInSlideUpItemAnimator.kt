/*
 * Supplies CustomItemAnimator animations whose add and remove delegate to AnimatorUtil, and whose
 * change and move hooks return null. The constructor duration is used only by fadeInSlideDown, not
 * by the add or remove animators.
 */
package com.zomato.ui.atomiclib.utils.rv.itemAnimator

import android.animation.Animator
import android.animation.AnimatorSet
import android.view.View

import com.zomato.ui.atomiclib.utils.rv.helper.AnimatorUtil

class FadeInSlideUpItemAnimator(private val duration: Long = 300) : CustomItemAnimator {

    override fun onItemAdd(view: View): Animator? {
        return AnimatorUtil.fadeInSlideUp(view)
    }

    override fun onItemRemove(view: View): Animator? {
        return AnimatorUtil.fadeOut(view)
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

    /**
     * Fades the view in while it slides from half its height above its place down to 0 with
     * deceleration; for example, height 200 starts at -100 px. The set's duration applies to both
     * child animators.
     */
    fun fadeInSlideDown(view: View): Animator {
        val fadeInDownAnimator = AnimatorUtil.fadeIn(view, duration)
        val fallDownAnimator =
            AnimatorUtil.translateY(view, duration, AnimatorUtil.INTERPOLATOR_DECELERATE, -view.height / 2f, 0f)
        val animatorSet = AnimatorSet()
        animatorSet.playTogether(fadeInDownAnimator, fallDownAnimator)
        animatorSet.duration = duration
        return animatorSet
    }
}
