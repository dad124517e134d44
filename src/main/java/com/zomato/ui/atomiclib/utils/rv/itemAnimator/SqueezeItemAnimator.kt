/*
 * Grows added rows and squeezes removed rows by vertical scale, and cross-fades changed rows. The
 * base class queues and times each batch, and its listeners reset each view and report it done.
 */
package com.zomato.ui.atomiclib.utils.rv.itemAnimator

import androidx.recyclerview.widget.RecyclerView

/**
 * Added items grow from a flat line to full height and removed items squeeze back into one,
 * from their top edge.
 */
class SqueezeItemAnimator : ZBaseItemAnimator() {

    override fun preAnimateAddImpl(holder: RecyclerView.ViewHolder) {
        // The pivot sits at the top so the row unrolls downward. clearView later moves the pivot
        // back to the centre.
        holder.itemView.pivotY = 0f
        holder.itemView.scaleY = 0f
    }

    override fun animateAddImpl(holder: RecyclerView.ViewHolder) {
        holder.itemView.animate().scaleY(1f).setDuration(addDuration)
            .setListener(DefaultAddAnimatorListenerAdapter(holder)).start()
    }

    override fun preAnimateRemoveImpl(holder: RecyclerView.ViewHolder) {
        holder.itemView.pivotY = 0f
    }

    override fun animateRemoveImpl(holder: RecyclerView.ViewHolder) {
        holder.itemView.animate().scaleY(0f).setDuration(removeDuration)
            .setListener(DefaultRemoveAnimatorListener(holder)).start()
    }

    override fun animateChangeImpl(changeInfo: ChangeInfo) {
        // The old holder fades to 0 and the new one to 1, and both slide back to translation 0
        // from the offsets animateChange set. Either holder may be null after endAnimation.
        listOf(changeInfo.oldHolder to true, changeInfo.newHolder to false).forEach { (holder, isOld) ->
            holder ?: return@forEach
            val view = holder.itemView
            // The holder is tracked before the animation starts, so isRunning stays true until the
            // end callback removes it.
            mChangeAnimations.add(holder)
            view.animate().translationX(0f).translationY(0f).alpha(if (isOld) 0f else 1f).setDuration(changeDuration)
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationStart(animation: android.animation.Animator) {
                        dispatchChangeStarting(holder, isOld)
                    }

                    override fun onAnimationEnd(animation: android.animation.Animator) {
                        // The listener is detached so a later animate() on this recycled view does
                        // not fire it again.
                        view.animate().setListener(null)
                        clearView(view)
                        dispatchChangeFinished(holder, isOld)
                        mChangeAnimations.remove(holder)
                        dispatchFinishedWhenDone()
                    }
                }).start()
        }
    }
}
