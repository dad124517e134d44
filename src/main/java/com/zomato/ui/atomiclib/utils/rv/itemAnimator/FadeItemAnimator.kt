/*
 * Base-animator subclass that fades items. Additions are pre-set to alpha 0 and animated to 1,
 * removals fade to 0, and changes get no animation. Both fades use the constructor duration.
 */
package com.zomato.ui.atomiclib.utils.rv.itemAnimator

import android.animation.Animator

import androidx.recyclerview.widget.RecyclerView

class FadeItemAnimator(val duration: Long = 300) : ZBaseItemAnimator() {
    override fun animateRemoveImpl(holder: RecyclerView.ViewHolder) {
        holder.itemView.apply {
            // Alpha is put back to 1 after removal finishes so the view shows normally if the
            // holder is reused.
            animate().alpha(0f).setDuration(duration).setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    dispatchRemoveFinished(holder)
                    holder.itemView.alpha = 1f
                }
            }).start()
        }
    }

    /**
     * Removal fades from whatever alpha the view already has, so no starting state is set.
     */
    override fun preAnimateRemoveImpl(holder: RecyclerView.ViewHolder) {
        // Do Nothing
    }

    override fun animateAddImpl(holder: RecyclerView.ViewHolder) {
        holder.itemView.apply {
            animate().alpha(1f).setDuration(duration).setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    dispatchAddFinished(holder)
                }
            }).start()
        }
    }

    override fun preAnimateAddImpl(holder: RecyclerView.ViewHolder) {
        holder.itemView.apply {
            alpha = 0f
        }
    }

    override fun animateChangeImpl(changeInfo: ChangeInfo) {
        // Do Nothing
    }
}
