/*
 * Animates RecyclerView item adds, removes and changes, and shrinks or grows items relative to a
 * rectangle held in TargetView. Adds and removes try paths in a fixed order. First comes an
 * AnimatorSet, used when the callback opts in and the rectangle is usable. Next comes a
 * ViewPropertyAnimator branch picked by how the callback classifies the view. Last comes a plain
 * fade. The TargetView rect and visibleCards are read afresh on each animation, and init gives the
 * callback one chance to set them. On end, each path dispatches its finished event, drops the
 * holder from its tracking list, then calls dispatchFinishedWhenDone.
 */
package com.zomato.ui.atomiclib.utils.rv.itemAnimator

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.graphics.Rect
import android.view.View
import android.view.ViewPropertyAnimator
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.OvershootInterpolator
import androidx.recyclerview.widget.RecyclerView
import com.zomato.ui.atomiclib.utils.getDimensionPixelOffset
import com.zomato.ui.atomiclib.utils.rv.data.ItemAnimatorData
import com.zomato.ui.atomiclib.utils.rv.helper.AnimatorUtil
import com.zomato.ui.snippet.core.R
import java.io.Serializable

/**
 * Item animator that scales and slides items relative to a [TargetView].
 *
 * @param duration the duration of the animations
 */
class ScaleWithSlideItemAnimator(
    itemAnimatorData: ItemAnimatorData? = null,
    private val duration: Long = DEFAULT_DURATION,
    private val targetView: TargetView? = null,
    private val callback: Callback
) : ZBaseItemAnimator() {

    /**
     * Host hooks that classify views, which decides the branch each animation takes, and that
     * observe the animation lifecycle. Methods with empty bodies are optional; the other five must
     * be implemented.
     */
    interface Callback {

        /**
         * Whether an AnimatorSet based add/remove animation should be tried for this view.
         */
        fun shouldUseCustomAnimator(view: View): Boolean

        fun isHeaderOrFooterView(view: View): Boolean

        fun isPrimaryViewToBeAnimated(view: View): Boolean

        fun isHorizontalViewToBeAdded(viewHolder: RecyclerView.ViewHolder): Boolean

        /**
         * Called once from init with the constructor's data, so the host can fill targetView's
         * rect before any animation reads it.
         */
        fun setVerticalBoundsOfTargetView(itemAnimatorData: ItemAnimatorData?, targetView: TargetView?) {}

        fun onAnimationCancel(holder: RecyclerView.ViewHolder) {}

        fun onAddAnimationStart(holder: RecyclerView.ViewHolder, targetView: TargetView?) {}

        fun onAddAnimationEnd(holder: RecyclerView.ViewHolder) {}

        fun onRemoveAnimationStart(holder: RecyclerView.ViewHolder)

    }

    /**
     * Branches are checked in order: horizontal, then primary, then header/footer, and the first
     * match wins. Null means no branch matched, and animateAddImpl then falls back to a plain fade
     * over addDuration. The primary branch sets no duration here, so it keeps whatever duration
     * the view's animator already has.
     */
    private fun getAddAnimator(holder: RecyclerView.ViewHolder): ViewPropertyAnimator? {
        val view: View = holder.itemView
        return if (callback.isHorizontalViewToBeAdded(holder)) {
            view.alpha = 0.0f
            val animator = view.animate()
            animator.alpha(1f)
            animator.duration = duration
            animator
        } else if (callback.isPrimaryViewToBeAnimated(view)) {
            //setting the starting transforms
            view.alpha = 0.1f
            // Starts the item 80% of its width to the left, e.g. width 1000 gives -800, and slides
            // it back to 0.
            view.translationX = -0.8f * view.width

            val animator: ViewPropertyAnimator = view.animate()
            animator.alpha(1f)
            animator.translationX(0f)

            targetView?.rect?.run {
                // The rect is used only when top >= 0 and bottom > 0; otherwise the item fades and
                // slides without scaling.
                val boundsTop = if (top >= 0f && bottom > 0) {
                    this
                } else {
                    null
                }

                boundsTop?.run {
                    val visibleCardsNumber = targetView.visibleCards
                    // Example: with visibleCards 2.1, scaleX starts at about 0.476. With bounds
                    // from 100 to 400 (height 300) and a view 600 tall, scaleY starts at 0.5. Both
                    // animate back to 1, and pivotX 0 keeps the left edge fixed horizontally.
                    val scaleValueX = 1f / visibleCardsNumber
                    val boundsHeight = bottom - top
                    val otherHeight = view.height
                    val scaleValueY = boundsHeight.toFloat() / otherHeight.toFloat()
                    view.pivotX = 0f
                    view.scaleX = scaleValueX
                    view.scaleY = scaleValueY
                    animator.scaleX(1f)
                    animator.scaleY(1f)
                }
            }

            animator
        } else if (callback.isHeaderOrFooterView(view)) {
            view.alpha = 0.0f
            val animator = view.animate()
            animator.alpha(1f)
            // Header and footer views fade in over half the duration, e.g. 300 ms gives 150 ms.
            animator.duration = duration / 2
            animator
        } else {
            null
        }
    }

    /**
     * Returns null unless the rect has top >= 0, bottom > 0 and right > 0, which sends
     * animateAddImpl to its property-animator path. The item starts 2.2 rect widths to the right,
     * e.g. a 400 px wide rect gives 880 px. It scales from 0.9 and fades in over 200 ms. The 1.5
     * overshoot carries it slightly past its resting spot before it settles.
     */
    private fun getAnimatorSetForAddAnimation(holder: RecyclerView.ViewHolder): AnimatorSet? {
        val view: View = holder.itemView
        val bounds = targetView?.rect?.run {
            if (top >= 0f && bottom > 0 && right > 0) {
                this
            } else {
                null
            }
        }
        bounds?.run {

            val addAnimation = AnimatorSet()
            val translationX = (right - left).toFloat() * 2.2f
            // Moves the view off-screen at once, matching the animator's start value, so it is not
            // drawn at its final spot before the first frame.
            view.translationX = translationX
            val customTranslation: ObjectAnimator? =
                ObjectAnimator.ofFloat(view, View.TRANSLATION_X, translationX, 0f).apply {
                    duration = 200
                }
            addAnimation.playTogether(
                AnimatorUtil.scaleXY(view, 200, 0.9f, 1f),
                AnimatorUtil.fadeIn(view, 200),
                customTranslation
            )
            addAnimation.interpolator = OvershootInterpolator(1.5f)

            addAnimation.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) {
                    dispatchAddStarting(holder)
                    callback.onAddAnimationStart(holder, targetView)
                }

                // Restores full opacity. Animator.cancel also reports onAnimationEnd afterwards,
                // and that is where the finish is dispatched.
                override fun onAnimationCancel(animation: Animator) {
                    clearView(holder.itemView)
                    view.alpha = 1f
                    callback.onAnimationCancel(holder)
                }

                // Every transform is reset explicitly before clearView. The holder leaves
                // mAddAnimations before dispatchFinishedWhenDone, so that call no longer counts
                // it.
                override fun onAnimationEnd(animation: Animator) {
                    view.scaleX = 1f
                    view.scaleY = 1f
                    view.translationX = 0f
                    view.translationY = 0f
                    view.alpha = 1f
                    view.visibility = View.VISIBLE
                    clearView(holder.itemView)
                    dispatchAddFinished(holder)
                    mAddAnimations.remove(holder)
                    dispatchFinishedWhenDone()
                    callback.onAddAnimationEnd(holder)
                }
            })

            return addAnimation
        }

        return null
    }

    /**
     * Same rect checks as the add set. The item slides from 0 to -2.5 rect widths (400 px gives
     * -1000 px) while shrinking from 1 to 0.8 over 200 ms. There is no fade here, unlike the add
     * set.
     */
    private fun getAnimatorSetForRemoveAnimation(holder: RecyclerView.ViewHolder): AnimatorSet? {
        val view: View = holder.itemView
        val bounds = targetView?.rect?.run {
            if (top >= 0f && bottom > 0 && right > 0) {
                this
            } else {
                null
            }
        }
        bounds?.run {
            val removeAnimation = AnimatorSet()

            val translationX = (right - left).toFloat() * -2.5f
            val customTranslation: ObjectAnimator? =
                ObjectAnimator.ofFloat(view, View.TRANSLATION_X, 0f, translationX).apply {
                    duration = 200
                }
            removeAnimation.playTogether(
                AnimatorUtil.scaleXY(view, 200, 1f, 0.8f),
                customTranslation
            )
            removeAnimation.interpolator = AccelerateDecelerateInterpolator()

            removeAnimation.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) {
                    dispatchRemoveStarting(holder)
                    callback.onRemoveAnimationStart(holder)
                }

                // No finish dispatch here; the onAnimationEnd that follows a cancel handles it.
                override fun onAnimationCancel(animation: Animator) {
                    clearView(holder.itemView)
                    callback.onAnimationCancel(holder)
                }

                override fun onAnimationEnd(animation: Animator) {
                    clearView(holder.itemView)
                    dispatchRemoveFinished(holder)
                    mRemoveAnimations.remove(holder)
                    dispatchFinishedWhenDone()
                }
            })

            return removeAnimation
        }

        return null
    }

    /**
     * The order differs from getAddAnimator: primary is checked before horizontal. A view matching
     * both therefore gets the horizontal fade on add but the primary shrink on remove.
     * translationZ 10 lifts the view above its neighbours while it shrinks.
     */
    private fun getRemoveAnimator(holder: RecyclerView.ViewHolder): ViewPropertyAnimator? {
        val view: View = holder.itemView
        return if (callback.isPrimaryViewToBeAnimated(view)) {
            //here we are setting the initial values for the transforms
            view.alpha = 1f
            view.translationY = 0f
            view.translationX = 0f
            view.translationZ = 10f

            val animator: ViewPropertyAnimator = view.animate()
            animator.alpha(0f)

            targetView?.rect?.run {
                val boundsTop = if (top >= 0f && bottom > 0 && right > 0) {
                    this
                } else {
                    null
                }

                boundsTop?.run {
                    val horizontalBoundsScaleValue = (right - left).toFloat()
                    // Horizontal scale is rect width divided by (view width minus
                    // sushi_spacing_loose). For example, a 400 px rect and a 1080 px view with a
                    // 40 px spacing give 400 / 1040 ≈ 0.385.
                    val horizontalScaleValue =
                        horizontalBoundsScaleValue / (view.width - (view.context.getDimensionPixelOffset(R.dimen.sushi_spacing_loose)))
                    val boundsHeight = bottom - top
                    val otherHeight = view.height
                    val verticalScaleValue = boundsHeight.toFloat() / otherHeight.toFloat()
                    // A top-left pivot makes the shrink collapse toward the view's top-left
                    // corner, so the translation below moves that corner.
                    view.pivotX = 0f
                    view.pivotY = 0f
                    view.scaleX = 1f
                    view.scaleY = 1f
                    animator.scaleX(horizontalScaleValue)
                    animator.scaleY(verticalScaleValue)
                    // The end position is -0.9 rect widths plus sushi_spacing_mini, e.g. -360 px
                    // plus that spacing for a 400 px rect.
                    val horizontalTranslationValue = (right - left).toFloat() * -0.9f
                    animator.translationX(horizontalTranslationValue +
                        view.context.getDimensionPixelOffset(R.dimen.sushi_spacing_mini))
                }
            }

            animator
        } else if (callback.isHorizontalViewToBeAdded(holder)) {
            view.alpha = 1f
            val animator: ViewPropertyAnimator = view.animate()
            animator.alpha(0f)
            // Waits 200 ms before fading. animateRemoveImpl then replaces the fade's duration with
            // the class duration.
            animator.startDelay = 200
            animator
        } else if (callback.isHeaderOrFooterView(view)) {
            view.alpha = 1f
            val animator: ViewPropertyAnimator = view.animate()
            animator.alpha(0f)
            animator
        } else {
            null
        }
    }

    /**
     * Added items start fully transparent, and every add path animates alpha up to 1.
     */
    override fun preAnimateAddImpl(holder: RecyclerView.ViewHolder) {
        val view: View = holder.itemView
        view.alpha = 0f
    }

    /**
     * The AnimatorSet is tried only when the callback opts in. A non-null set starts, and the
     * return skips the rest of the method. A matched property-animator branch gets a 100 ms delay
     * and accelerate-decelerate easing. The fallback fade has neither.
     */
    override fun animateAddImpl(holder: RecyclerView.ViewHolder) {
        val view: View = holder.itemView
        if (callback.shouldUseCustomAnimator(view)) {
            getAnimatorSetForAddAnimation(holder)?.run {
                start()
                return
            }
        }
        val addAnimator = getAddAnimator(holder)?.apply {
            startDelay = 100
            interpolator = AccelerateDecelerateInterpolator()
        } ?: holder.itemView.animate().alpha(1.0f).setDuration(addDuration)
        addAnimator.setListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
                dispatchAddStarting(holder)
                callback.onAddAnimationStart(holder, targetView)
            }

            // Cancel does not dispatch add finished; finishing is left to onAnimationEnd.
            override fun onAnimationCancel(animation: Animator) {
                clearView(holder.itemView)
                callback.onAnimationCancel(holder)
            }

            override fun onAnimationEnd(animation: Animator) {
                clearView(holder.itemView)
                dispatchAddFinished(holder)
                mAddAnimations.remove(holder)
                dispatchFinishedWhenDone()
                callback.onAddAnimationEnd(holder)
            }
        }).start()
    }

    /**
     * Removed items start fully opaque, so every fade-out runs from 1 to 0.
     */
    override fun preAnimateRemoveImpl(holder: RecyclerView.ViewHolder) {
        holder.itemView.alpha = 1f
    }

    override fun animateRemoveImpl(holder: RecyclerView.ViewHolder) {
        val view: View = holder.itemView
        if (callback.shouldUseCustomAnimator(view)) {
            getAnimatorSetForRemoveAnimation(holder)?.run {
                start()
                return
            }
        }
        // Every matched branch runs for this class's duration, 300 ms by default. Only the
        // unmatched fallback uses removeDuration.
        val removeAnimator = getRemoveAnimator(holder)?.apply {
            duration = this@ScaleWithSlideItemAnimator.duration
            interpolator = AccelerateDecelerateInterpolator()
        } ?: holder.itemView.animate().setDuration(removeDuration).alpha(0f)
        removeAnimator.setListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
                dispatchRemoveStarting(holder)
                callback.onRemoveAnimationStart(holder)
            }

            override fun onAnimationCancel(animation: Animator) {
                clearView(holder.itemView)
                callback.onAnimationCancel(holder)
            }

            override fun onAnimationEnd(animation: Animator) {
                clearView(holder.itemView)
                dispatchRemoveFinished(holder)
                mRemoveAnimations.remove(holder)
                dispatchFinishedWhenDone()
            }
        }).start()
    }

    /**
     * The old view is moved by the position delta while fading out, e.g. fromY 0 and toY 120 give
     * translationY 120. The new view animates its translation to 0 and its alpha to 1 from
     * whatever state it starts in. Each holder stays in mChangeAnimations until its own end
     * callback runs.
     */
    override fun animateChangeImpl(changeInfo: ChangeInfo) {
        val holder = changeInfo.oldHolder
        val view = holder?.itemView
        val newHolder = changeInfo.newHolder
        val newView = newHolder?.itemView

        if (view != null) {
            val oldViewAnim = view.animate().setDuration(changeDuration)
            if (holder != null) {
                mChangeAnimations.add(holder)
            }
            oldViewAnim.translationX((changeInfo.toX - changeInfo.fromX).toFloat())
            oldViewAnim.translationY((changeInfo.toY - changeInfo.fromY).toFloat())
            oldViewAnim.alpha(0f).setListener(object : android.animation.AnimatorListenerAdapter() {
                override fun onAnimationStart(animator: Animator) {
                    dispatchChangeStarting(changeInfo.oldHolder, true)
                }

                override fun onAnimationEnd(animator: Animator) {
                    // The view's ViewPropertyAnimator is reused for later animations of the same
                    // view, so the listener is cleared to keep it from firing again.
                    oldViewAnim.setListener(null)
                    view.alpha = 1f
                    view.translationX = 0f
                    view.translationY = 0f
                    dispatchChangeFinished(changeInfo.oldHolder, true)
                    mChangeAnimations.remove(changeInfo.oldHolder)
                    dispatchFinishedWhenDone()
                }

                override fun onAnimationCancel(animation: Animator) {
                    clearView(view)
                }
            }).start()
        }
        if (newView != null) {
            val newViewAnimation = newView.animate()
            if (newHolder != null) {
                mChangeAnimations.add(newHolder)
            }
            newViewAnimation.translationX(0f).translationY(0f).setDuration(changeDuration)
                .alpha(1f)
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

                    override fun onAnimationCancel(animation: Animator) {
                        clearView(newView)
                    }
                }).start()
        }
    }

    /**
     * Runs once, after the properties are set, so the callback sees the constructor's data and
     * targetView before any animation starts.
     */
    init {
        callback.setVerticalBoundsOfTargetView(itemAnimatorData, targetView)
    }

    /**
     * visibleCards is the divisor for the primary add's starting scaleX. Both fields are mutable,
     * so the rect can be filled or replaced after construction.
     */
    data class TargetView(var rect: Rect?, var visibleCards: Float = VISIBLE_CARDS) : Serializable

    companion object {
        /**
         * Used for matched remove animators and the horizontal add fade; header and footer add
         * fades use half of it.
         */
        private const val DEFAULT_DURATION = 300L
        private const val VISIBLE_CARDS = 2.1f
    }
}
