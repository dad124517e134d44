/*
 * Animates RecyclerView item insertions and removals with a fade-and-scale bounce, and cross-fades
 * changed items while sliding the old view. Each add or remove builds a ViewPropertyAnimator on
 * the item view and attaches a listener. The listener reports start and finish to the base
 * animator, drops the holder from its running set and then notifies the optional callback. With no
 * callback every item bounces. With a callback, only the holders it flags bounce, and the rest get
 * a plain 100 ms animation.
 */
package com.zomato.ui.atomiclib.utils.rv.itemAnimator

import android.animation.Animator
import android.view.View
import android.view.ViewPropertyAnimator
import android.view.animation.AccelerateDecelerateInterpolator

import androidx.recyclerview.widget.RecyclerView

class BounceBackItemAnimator(val callback: BounceBackAnimatorCallback? = null) : ZBaseItemAnimator() {

    /**
     * Lets the owner choose which holders bounce and hear when their animations end.
     * isBounceBackView is asked again at pre-set, start and end, so it should give the same answer
     * for a holder throughout.
     */
    interface BounceBackAnimatorCallback {
        fun isBounceBackView(holder: RecyclerView.ViewHolder): Boolean {
            return false
        }

        fun onAddAnimationEnd()

        fun onRemoveAnimationEnd() {}
    }

    /**
     * Puts the view at alpha 0 and scale 0.9 and returns an animator that takes it to alpha 1 and
     * scale 1 in 250 ms. Returns null when a callback exists and rejects this holder.
     */
    private fun getAddAnimator(holder: RecyclerView.ViewHolder): ViewPropertyAnimator? {
        if (callback == null || callback.isBounceBackView(holder)) {
            val view = holder.itemView
            view.alpha = 0f
            view.scaleX = 0.9f
            view.scaleY = 0.9f
            val animator = view.animate()
            animator.duration = 250
            animator.alpha(1f)
            animator.scaleX(1f)
            animator.scaleY(1f)
            return animator
        }
        return null
    }

    /**
     * Mirror of getAddAnimator that takes the view from full size and opacity to alpha 0 and scale
     * 0.9, more quickly at 150 ms. Returns null for holders the callback rejects.
     */
    private fun getRemoveAnimator(holder: RecyclerView.ViewHolder): ViewPropertyAnimator? {
        if (callback == null || callback.isBounceBackView(holder)) {
            val view = holder.itemView
            view.alpha = 1f
            view.scaleX = 1f
            view.scaleY = 1f
            val animator = view.animate()
            animator.duration = 150
            animator.alpha(0f)
            animator.scaleX(0.9f)
            animator.scaleY(0.9f)
            return animator
        }
        return null
    }

    override fun animateAddImpl(holder: RecyclerView.ViewHolder) {
        val view = holder.itemView
        var animator: ViewPropertyAnimator? = getAddAnimator(holder)
        if (animator != null) {
            animator.interpolator = AccelerateDecelerateInterpolator()
        } else {
            // Non-bounce holders are not reset first, so this just settles whatever alpha and
            // scale the view has to 1 within 100 ms.
            animator = view.animate().alpha(1f).scaleX(1f).scaleY(1f).setDuration(100)
        }

        animator.setListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
                dispatchAddStarting(holder)
            }

            override fun onAnimationCancel(animation: Animator) {
                clearView(holder.itemView)
            }

            // Both end overloads run the same steps, so finishing is reported whichever one the
            // framework calls. The holder leaves mAddAnimations before dispatchFinishedWhenDone so
            // that check sees it as done.
            override fun onAnimationEnd(animation: Animator, isReverse: Boolean) {
                clearView(holder.itemView)
                dispatchAddFinished(holder)
                mAddAnimations.remove(holder)
                dispatchFinishedWhenDone()
                // onAddAnimationEnd fires only for flagged holders when a callback exists, never
                // in the callback-less case where every item bounces.
                if (callback != null && callback.isBounceBackView(holder)) {
                    callback?.onAddAnimationEnd()
                }
            }

            override fun onAnimationEnd(animation: Animator) {
                clearView(holder.itemView)
                dispatchAddFinished(holder)
                mAddAnimations.remove(holder)
                dispatchFinishedWhenDone()
                if (callback != null && callback.isBounceBackView(holder)) {
                    callback?.onAddAnimationEnd()
                }
            }
        }).start()
    }

    override fun animateRemoveImpl(holder: RecyclerView.ViewHolder) {
        val view = holder.itemView
        var animator: ViewPropertyAnimator? = getRemoveAnimator(holder)
        if (animator != null) {
            animator.interpolator = AccelerateDecelerateInterpolator()
        } else {
            // The fallback removal only fades and leaves scale as it is.
            animator = view.animate().alpha(0f).setDuration(100)
        }
        animator.setListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
                dispatchRemoveStarting(holder)
            }

            override fun onAnimationCancel(animation: Animator) {
                clearView(holder.itemView)
            }

            override fun onAnimationEnd(animation: Animator, isReverse: Boolean) {
                clearView(holder.itemView)
                dispatchRemoveFinished(holder)
                mRemoveAnimations.remove(holder)
                dispatchFinishedWhenDone()
                if (callback != null && callback.isBounceBackView(holder)) {
                    callback?.onRemoveAnimationEnd()
                }
            }

            override fun onAnimationEnd(animation: Animator) {
                clearView(holder.itemView)
                dispatchRemoveFinished(holder)
                mRemoveAnimations.remove(holder)
                dispatchFinishedWhenDone()
                if (callback != null && callback.isBounceBackView(holder)) {
                    callback?.onRemoveAnimationEnd()
                }
            }
        }).start()
    }

    /**
     * Runs the old and new holders' halves independently, and each holder sits in
     * mChangeAnimations while its half runs. The old view slides by the change offset while fading
     * out; for example, fromX 0 and toX 40 give translationX 40. On end the old view is reset to
     * alpha 1 and zero translation so it can be reused.
     */
    override fun animateChangeImpl(changeInfo: ChangeInfo) {
        val holder = changeInfo.oldHolder
        val view = holder?.itemView
        val newView = changeInfo.newHolder?.itemView

        if (view != null) {
            val oldViewAnim = view.animate().setDuration(changeDuration)
            changeInfo.oldHolder?.let { mChangeAnimations.add(it) }
            oldViewAnim.translationX((changeInfo.toX - changeInfo.fromX).toFloat())
            oldViewAnim.translationY((changeInfo.toY - changeInfo.fromY).toFloat())
            oldViewAnim.alpha(0f).setListener(object : android.animation.AnimatorListenerAdapter() {
                override fun onAnimationStart(animator: Animator) {
                    dispatchChangeStarting(changeInfo.oldHolder, true)
                }

                override fun onAnimationEnd(animator: Animator) {
                    oldViewAnim.setListener(null)
                    view.alpha = 1f
                    view.translationX = 0f
                    view.translationY = 0f
                    dispatchChangeFinished(changeInfo.oldHolder, true)
                    mChangeAnimations.remove(changeInfo.oldHolder)
                    dispatchFinishedWhenDone()
                }
            }).start()
        }
        if (newView != null) {
            val newViewAnimation = newView.animate()
            changeInfo.newHolder?.let { mChangeAnimations.add(it) }
            // The new view moves from whatever offset and alpha it was given to its laid-out
            // position at full opacity, within changeDuration.
            newViewAnimation.translationX(0f).translationY(0f).setDuration(changeDuration).alpha(1f)
                .setListener(object : android.animation.AnimatorListenerAdapter() {
                    override fun onAnimationStart(animator: Animator) {
                        dispatchChangeStarting(changeInfo.newHolder, false)
                    }

                    override fun onAnimationEnd(animator: Animator) {
                        newViewAnimation.setListener(null)
                        newView.alpha = 1f
                        newView.translationX = 0f
                        newView.translationY = 0f
                        dispatchChangeFinished(changeInfo.newHolder, false)
                        mChangeAnimations.remove(changeInfo.newHolder)
                        dispatchFinishedWhenDone()
                    }
                }).start()
        }
    }

    /**
     * Every move takes 200 ms whatever the holder.
     */
    override fun getMoveDurationForAnimation(holder: RecyclerView.ViewHolder): Long {
        return 200
    }

    /**
     * Pre-sets the bounce start state only when a callback flags the holder. In the callback-less
     * case getAddAnimator sets the same state itself.
     */
    override fun preAnimateAddImpl(holder: RecyclerView.ViewHolder) {
        if (callback != null && callback.isBounceBackView(holder)) {
            holder.itemView.alpha = 0f
            holder.itemView.scaleX = 0.9f
            holder.itemView.scaleY = 0.9f
        }
    }

    override fun preAnimateRemoveImpl(holder: RecyclerView.ViewHolder) {
        if (callback != null && callback.isBounceBackView(holder)) {
            holder.itemView.alpha = 1f
            holder.itemView.scaleX = 1f
            holder.itemView.scaleY = 1f
        }
    }
}
