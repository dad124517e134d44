package com.zomato.ui.atomiclib.utils

import android.animation.AnimatorInflater
import android.view.View
import com.zomato.ui.atomiclib.R
import com.zomato.ui.atomiclib.data.interfaces.IClickActionHandler
import com.zomato.ui.atomiclib.data.interfaces.StateListAnimatorHelper

object AnimatorHelperUtil {
    /**
     * Adds the animator when data has a click action, otherwise clears it; a null view is a no-op.
     */
    fun setUpScaleAnimator(
        view: View?,
        animatorResource: Int = R.animator.scale_animator,
        data: IClickActionHandler?
    ) {
        view?.apply {
            if (data != null && data.clickAction != null) {
                stateListAnimator =
                    AnimatorInflater.loadStateListAnimator(context, animatorResource)
            } else {
                stateListAnimator = null
            }
        }
    }

    /**
     * utility method to help apply scale animation on view
     * It takes following input
     * view                      : view on which scale animation should be applied
     * animatorResource          : xml file representing animation. default is [R.animator.scale_animator]
     * data                      : [IClickActionHandler] pass data from view, handler will take care of action adding animation
     * stateListAnimatorHelper   : helper class to decide whether animation should be removed from [view]
     * shouldAddScaleAnimation   : should [animatorResource] be applied to [view]
     * */
    fun setUpScaleAnimator(
        view: View?,
        animatorResource: Int = R.animator.scale_animator,
        data: IClickActionHandler?,
        stateListAnimatorHelper: StateListAnimatorHelper?,
        shouldAddScaleAnimation: Boolean?
    ) {
        // With the flag not true, the view keeps whatever animator it already has, unlike the
        // overload above, which always sets or clears it.
        if (shouldAddScaleAnimation != true || view == null) return

        // No click action, or the helper asking for removal, clears any existing animator.
        if (data == null || data.clickAction == null ||
            (stateListAnimatorHelper?.shouldRemoveStateListAnimator == true)
        ) {
            view.stateListAnimator = null
            return
        }

        view.stateListAnimator = AnimatorInflater.loadStateListAnimator(view.context, animatorResource)
    }
}
