/*
 * Runs RecyclerView item animations that an Interaction can switch on per adapter position. For
 * approved positions, preAnimateAddImpl hides the view and moves it down or up by its own height,
 * then animateAddImpl fades it in and slides it back to 0. Other positions, including every
 * position when interaction is null, get a plain fade that runs on the base durations. That fade
 * registers its holder in mAddAnimations or mRemoveAnimations, dispatches start and finish events,
 * and calls dispatchFinishedWhenDone once the holder is removed again. Change animations are
 * always the same: the old view moves and fades out while the new view settles and fades in.
 */
package com.zomato.ui.atomiclib.utils.rv.itemAnimator

import android.animation.Animator
import android.view.animation.DecelerateInterpolator
import androidx.recyclerview.widget.RecyclerView
import java.io.Serializable

class ZFadeSlideUpDecelerateItemAnimator(
    private val initModel: InitModel? = null,
    private val interaction: Interaction? = null
) : ZBaseItemAnimator() {

    override fun animateAddImpl(holder: RecyclerView.ViewHolder) {
        // The same shouldAnimate check also appears in preAnimateAddImpl, animateRemoveImpl and
        // getMoveDurationForAnimation, so one position gets a matching setup, animation and move
        // duration.
        if (interaction != null && interaction.shouldAnimate(holder.adapterPosition)) {
            holder.itemView
                .animate()
                .alpha(1f)
                .setDuration(initModel?.addDuration ?: addDuration)
                .translationY(0f)
                .setInterpolator(DecelerateInterpolator())
                .setListener(DefaultAddAnimatorListenerAdapter(holder))
                .start()
        } else {
            // This fallback ignores initModel and uses the base addDuration with the default
            // interpolator.
            val itemView = holder.itemView
            val animation = itemView
                .animate()

            // The holder is tracked before start, and the end listener removes it before it calls
            // dispatchFinishedWhenDone.
            mAddAnimations.add(holder)
            animation
                .alpha(1f)
                .setDuration(addDuration)
                .setListener(object : android.animation.AnimatorListenerAdapter() {
                    override fun onAnimationStart(animator: Animator) {
                        dispatchAddStarting(holder)
                    }

                    // Only alpha is restored here; ViewPropertyAnimator still calls onAnimationEnd
                    // after a cancel, so the finish dispatch happens there.
                    override fun onAnimationCancel(animator: Animator) {
                        itemView.alpha = 1f
                    }

                    override fun onAnimationEnd(animator: Animator) {
                        // itemView.animate() hands back the same animator for the view each time,
                        // so the listener is cleared to keep it from firing again for a later
                        // animation on this view.
                        animation.setListener(null)
                        dispatchAddFinished(holder)
                        mAddAnimations.remove(holder)
                        dispatchFinishedWhenDone()
                    }
                })
                .start()
        }
    }

    /**
     * Old and new holders are handled on their own, so either can be null. Both are added to
     * mChangeAnimations, and each finish removes only its own holder.
     */
    override fun animateChangeImpl(changeInfo: ChangeInfo) {
        val oldItem = changeInfo.oldHolder?.itemView
        val newItem = changeInfo.newHolder?.itemView

        if (oldItem != null && changeInfo.oldHolder != null) {
            val oldViewAnim = oldItem
                .animate()
                .setDuration(changeDuration)

            mChangeAnimations.add(changeInfo.oldHolder!!)

            // The old view is moved by the layout delta: with fromX 0 and toX 40 it slides 40 px
            // right while fading to alpha 0.
            oldViewAnim.translationX((changeInfo.toX - changeInfo.fromX).toFloat())
            oldViewAnim.translationY((changeInfo.toY - changeInfo.fromY).toFloat())
            oldViewAnim.alpha(0f)
                .setListener(object : android.animation.AnimatorListenerAdapter() {
                    override fun onAnimationStart(animator: Animator) {
                        dispatchChangeStarting(changeInfo.oldHolder, true)
                    }

                    override fun onAnimationEnd(animator: Animator) {
                        oldViewAnim.setListener(null)
                        // The old view is reset to rest after its animation ends, so it shows
                        // normally if it is reused.
                        oldItem.alpha = 1f
                        oldItem.translationX = 0f
                        oldItem.translationY = 0f
                        dispatchChangeFinished(changeInfo.oldHolder, true)
                        mChangeAnimations.remove(changeInfo.oldHolder)
                        dispatchFinishedWhenDone()
                    }
                }).start()
        }
        if (newItem != null && changeInfo.newHolder != null) {
            // The new view starts from whatever translation and alpha it already has and animates
            // them to 0 and 1.
            val newViewAnimation = newItem.animate()

            mChangeAnimations.add(changeInfo.newHolder!!)

            newViewAnimation
                .translationX(0f)
                .translationY(0f)
                .setDuration(changeDuration)
                .alpha(1f)
                .setListener(object : android.animation.AnimatorListenerAdapter() {
                    override fun onAnimationStart(animator: Animator) {
                        dispatchChangeStarting(changeInfo.newHolder, false)
                    }

                    override fun onAnimationEnd(animator: Animator) {
                        newViewAnimation.setListener(null)
                        newItem.alpha = 1f
                        newItem.translationX = 0f
                        newItem.translationY = 0f
                        dispatchChangeFinished(changeInfo.newHolder, false)
                        mChangeAnimations.remove(changeInfo.newHolder)
                        dispatchFinishedWhenDone()
                    }
                }).start()
        }
    }

    override fun animateRemoveImpl(holder: RecyclerView.ViewHolder) {
        if (interaction != null && interaction.shouldAnimate(holder.adapterPosition)) {
            holder.itemView
                .animate()
                .alpha(0f)
                .setDuration(initModel?.removeDuration ?: removeDuration)
                .apply { setInterpolator(interpolator) }
                .setListener(DefaultRemoveAnimatorListener(holder))
                .setStartDelay(getRemoveDelay(holder))
                .start()
        } else {
            // The unapproved remove ignores initModel and uses no start delay and no interpolator.
            val itemView = holder.itemView
            val animation = itemView.animate()

            mRemoveAnimations.add(holder)
            animation
                .setDuration(removeDuration)
                .alpha(0f)
                .setListener(object : android.animation.AnimatorListenerAdapter() {
                    override fun onAnimationStart(animator: Animator) {
                        dispatchRemoveStarting(holder)
                    }

                    override fun onAnimationEnd(animator: Animator) {
                        animation.setListener(null)
                        // Alpha is put back to 1 once the fade ends, so the view is visible again
                        // if it is reused.
                        itemView.alpha = 1f
                        dispatchRemoveFinished(holder)
                        mRemoveAnimations.remove(holder)
                        dispatchFinishedWhenDone()
                    }
                }).start()
        }
    }

    override fun preAnimateRemoveImpl(holder: RecyclerView.ViewHolder) {
    }

    /**
     * Unapproved positions are left as they are here, so their plain fade starts from the view's
     * current alpha.
     */
    override fun preAnimateAddImpl(holder: RecyclerView.ViewHolder) {
        if (interaction != null && interaction.shouldAnimate(holder.adapterPosition)) {
            holder.itemView.alpha = 0f
            // With a height of 120 and moveUp true, translationY becomes 120 and the view rises
            // into place; with moveUp false it becomes -120 and the view drops. A view that has
            // not been laid out has height 0 and does not slide.
            holder.itemView.translationY = if (initModel?.moveUp ?: true) holder.itemView.height.toFloat() else holder.itemView.height * -1f
        }
    }

    override fun getMoveDurationForAnimation(holder: RecyclerView.ViewHolder): Long {
        // Approved positions use initModel.moveDuration, or 350 ms if it is absent; other
        // positions use the base moveDuration.
        return if (interaction != null && interaction.shouldAnimate(holder.adapterPosition)) {
            initModel?.moveDuration ?: 350
        } else {
            moveDuration
        }
    }

    /**
     * Receives holder.adapterPosition, which can be RecyclerView.NO_POSITION.
     */
    interface Interaction {
        fun shouldAnimate(position: Int): Boolean
    }

    /**
     * moveUp defaults to true, which makes added items rise from below.
     */
    class InitModel(
        val moveUp: Boolean = true,
        val addDuration: Long? = null,
        val removeDuration: Long? = null,
        val moveDuration: Long? = null
    ) : Serializable
}
