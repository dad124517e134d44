/*
 * Animates RecyclerView items with Animator objects built by a CustomItemAnimator. Add and remove
 * start the returned animator with a delay from getAddDelay. Change registers both holders in
 * mChangeAnimations, attaches listeners that dispatch start and finish, and removes each holder
 * before calling dispatchFinishedWhenDone. Before an add the view is hidden, and before a remove
 * it is made fully visible.
 */
package com.zomato.ui.atomiclib.utils.rv.itemAnimator

import android.animation.Animator
import android.animation.AnimatorSet
import androidx.recyclerview.widget.RecyclerView

class ZItemAnimator(val itemAnimations: CustomItemAnimator) : ZBaseItemAnimator() {

    /**
     * When onItemAdd returns null, nothing is started and nothing is dispatched for this holder.
     */
    override fun animateAddImpl(holder: RecyclerView.ViewHolder) {
        itemAnimations.onItemAdd(holder.itemView)?.apply {
            startDelay = getAddDelay(holder)
        }?.start()
    }

    override fun animateChangeImpl(changeInfo: ChangeInfo) {

        val oldHolder: RecyclerView.ViewHolder? = changeInfo.oldHolder
        val newHolder: RecyclerView.ViewHolder? = changeInfo.newHolder

        val oldItem = oldHolder?.itemView
        val newItem = newHolder?.itemView

        // A change runs only when both the old and the new view exist; otherwise the call does
        // nothing.
        if (oldItem != null && newItem != null) {
            // Both holders are tracked before any animator is built, so finishChangeNow can remove
            // them even when an animator is null.
            mChangeAnimations.add(oldHolder!!)
            mChangeAnimations.add(newHolder!!)
            val animatorOld = itemAnimations.onItemChangeOld(
                oldItem,
                changeInfo.fromX,
                changeInfo.fromY,
                changeInfo.toX,
                changeInfo.toY
            )?.apply {
                // Both change animators take their start delay from the old holder's getAddDelay.
                startDelay = getAddDelay(oldHolder)
            }
            animatorOld?.addListener(object : ZBaseItemAnimator.AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) {
                    dispatchChangeStarting(oldHolder, true)
                }

                override fun onAnimationEnd(animation: Animator) {
                    // The listener removes itself so it cannot dispatch a second time if this
                    // animator is run again.
                    animatorOld.removeListener(this)
                    dispatchChangeFinished(oldHolder, true)
                    mChangeAnimations.remove(oldHolder)
                    dispatchFinishedWhenDone()
                }
            })
            val animatorNew = itemAnimations.onItemChangeNew(
                newItem,
                changeInfo.fromX,
                changeInfo.fromY,
                changeInfo.toX,
                changeInfo.toY
            )?.apply {
                startDelay = getAddDelay(oldHolder)
            }
            animatorNew?.addListener(object : ZBaseItemAnimator.AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) {
                    dispatchChangeStarting(newHolder, false)
                }

                override fun onAnimationEnd(animation: Animator) {
                    animatorNew.removeListener(this)
                    dispatchChangeFinished(newHolder, false)
                    mChangeAnimations.remove(newHolder)
                    dispatchFinishedWhenDone()
                }
            })
            // When both are non-null, playSequentially makes the new view's animation begin only
            // after the old one ends. A missing animator's holder is finished right away.
            if (animatorOld != null && animatorNew != null) {
                val set = AnimatorSet()
                set.playSequentially(animatorOld, animatorNew)
                set.start()
            } else {
                if (animatorOld != null) animatorOld.start() else finishChangeNow(oldHolder, true)
                if (animatorNew != null) animatorNew.start() else finishChangeNow(newHolder, false)
            }
        }
    }

    /**
     * Dispatches start and finish back to back for a holder that has no animator, so it leaves
     * mChangeAnimations as if its animation had run.
     */
    private fun finishChangeNow(holder: RecyclerView.ViewHolder, oldItem: Boolean) {
        dispatchChangeStarting(holder, oldItem)
        dispatchChangeFinished(holder, oldItem)
        mChangeAnimations.remove(holder)
        dispatchFinishedWhenDone()
    }

    /**
     * Remove also uses getAddDelay for its start delay, and a null animator means nothing runs.
     */
    override fun animateRemoveImpl(holder: RecyclerView.ViewHolder) {
        itemAnimations.onItemRemove(holder.itemView)?.apply {
            startDelay = getAddDelay(holder)
        }?.start()
    }

    /**
     * Added views start invisible, so an add animator that raises alpha fades them in.
     */
    override fun preAnimateAddImpl(holder: RecyclerView.ViewHolder) {
        holder.itemView.alpha = 0f
    }

    /**
     * Views about to be removed start at full alpha, so a remove animator fades them from fully
     * visible.
     */
    override fun preAnimateRemoveImpl(holder: RecyclerView.ViewHolder) {
        holder.itemView.alpha = 1f
    }
}
