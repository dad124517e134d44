/*
 * Each animate* call first ends any animation on its holder, then sets the holder's start look and
 * queues it. Moves and changes hold the view at its old spot by negative translation.
 * runPendingAnimations starts removals at once and posts the other kinds with delays, parking each
 * delayed batch in movesList, changesList or additionsList so endAnimation can still reach it.
 * endAnimation and endAnimations take a holder out of every queue, batch and running list, reset
 * its view and report it finished.
 */
package com.zomato.ui.atomiclib.utils.rv.itemAnimator

import android.animation.Animator
import android.view.View
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import kotlin.math.abs

/**
 * Base of the kit's item animators. It queues the list's removals, moves, changes and additions
 * and runs them in that order when the list asks; subclasses only say how one holder appears,
 * disappears or changes. A holder under way is kept in mAddAnimations, mRemoveAnimations,
 * mMoveAnimations or mChangeAnimations, and an animation that ends takes its holder out and calls
 * dispatchFinishedWhenDone.
 */
abstract class ZBaseItemAnimator : SimpleItemAnimator() {

    /**
     * A ChangeInfo is one queued change. endAnimation nulls whichever holder it ends, and the info
     * is dropped only once both holders are null.
     */
    open class ChangeInfo(
        var oldHolder: RecyclerView.ViewHolder?,
        var newHolder: RecyclerView.ViewHolder?,
        var fromX: Int = 0,
        var fromY: Int = 0,
        var toX: Int = 0,
        var toY: Int = 0
    )

    /**
     * fromX and fromY already include the view's translation at queue time, so an interrupted move
     * continues from where the view was drawn.
     */
    private class MoveInfo(val holder: RecyclerView.ViewHolder, val fromX: Int, val fromY: Int, val toX: Int, val toY: Int)

    /**
     * These are filled by the animate* overrides and emptied by runPendingAnimations. endAnimation
     * also takes a holder out when it ends it early.
     */
    private val pendingRemovals = ArrayList<RecyclerView.ViewHolder>()
    private val pendingAdditions = ArrayList<RecyclerView.ViewHolder>()
    private val pendingMoves = ArrayList<MoveInfo>()
    private val pendingChanges = ArrayList<ChangeInfo>()

    /**
     * These hold batches copied out of the pending lists while they wait for their delayed post.
     * Each runnable empties and drops its own batch, and isRunning counts them so the list is not
     * told animations are over while a batch still waits.
     */
    private val movesList = ArrayList<ArrayList<MoveInfo>>()
    private val changesList = ArrayList<ArrayList<ChangeInfo>>()
    private val additionsList = ArrayList<ArrayList<RecyclerView.ViewHolder>>()

    /**
     * These hold holders whose animation has started, and each end callback removes its holder.
     * The base class adds to the add, move and remove lists, but never to mChangeAnimations.
     */
    protected val mAddAnimations = ArrayList<RecyclerView.ViewHolder>()
    protected val mMoveAnimations = ArrayList<RecyclerView.ViewHolder>()
    protected val mRemoveAnimations = ArrayList<RecyclerView.ViewHolder>()
    protected val mChangeAnimations = ArrayList<RecyclerView.ViewHolder>()

    /** Sets the holder's starting look before its add animation runs. */
    open fun preAnimateAddImpl(holder: RecyclerView.ViewHolder) {}

    /** Sets the holder's starting look before its remove animation runs. */
    open fun preAnimateRemoveImpl(holder: RecyclerView.ViewHolder) {}

    /**
     * The add must finish through a listener that reports the holder done and removes it from
     * mAddAnimations, such as DefaultAddAnimatorListenerAdapter. Otherwise isRunning stays true.
     * doAnimateAdd adds the holder right after this call.
     */
    abstract fun animateAddImpl(holder: RecyclerView.ViewHolder)

    /**
     * Removals follow the same rule, using DefaultRemoveAnimatorListener and mRemoveAnimations.
     */
    abstract fun animateRemoveImpl(holder: RecyclerView.ViewHolder)

    /**
     * Unlike add and remove, the implementation itself must add each holder to mChangeAnimations.
     * When a holder ends, it must remove it and call dispatchFinishedWhenDone. Either holder may
     * be null.
     */
    abstract fun animateChangeImpl(changeInfo: ChangeInfo)

    /**
     * This is a per-holder hook, but the add delay in runPendingAnimations still uses
     * moveDuration, not this value.
     */
    open fun getMoveDurationForAnimation(holder: RecyclerView.ViewHolder): Long = moveDuration

    /** Each item's add starts a quarter of the add duration after the one before it. */
    protected fun getAddDelay(holder: RecyclerView.ViewHolder): Long = abs(holder.adapterPosition * addDuration / 4)

    /** Each item's removal starts a quarter of the remove duration after the one before it. */
    protected fun getRemoveDelay(holder: RecyclerView.ViewHolder): Long = abs(holder.oldPosition * removeDuration / 4)

    /** Puts the view back to its resting look. */
    fun clearView(view: View) {
        view.alpha = 1f
        view.scaleX = 1f
        view.scaleY = 1f
        view.translationX = 0f
        view.translationY = 0f
        view.rotation = 0f
        view.rotationX = 0f
        view.rotationY = 0f
        // The pivots return to the centre because subclasses such as SqueezeItemAnimator move
        // pivotY to the top edge.
        view.pivotY = view.measuredHeight / 2f
        view.pivotX = view.measuredWidth / 2f
        // A leftover interpolator and start delay are cleared so the next animate() on this reused
        // view starts plain.
        view.animate().setInterpolator(null).startDelay = 0
    }

    override fun animateRemove(holder: RecyclerView.ViewHolder): Boolean {
        // Whatever the holder was doing is ended before its start look is applied, so the removal
        // begins from a reset view.
        endAnimation(holder)
        preAnimateRemoveImpl(holder)
        pendingRemovals.add(holder)
        return true
    }

    override fun animateAdd(holder: RecyclerView.ViewHolder): Boolean {
        endAnimation(holder)
        preAnimateAddImpl(holder)
        pendingAdditions.add(holder)
        return true
    }

    override fun animateMove(holder: RecyclerView.ViewHolder, fromX: Int, fromY: Int, toX: Int, toY: Int): Boolean {
        val view = holder.itemView
        // The move starts from where the view is drawn. For example, fromY 100 with translationY
        // 20 gives startY 120.
        val startX = fromX + view.translationX.toInt()
        val startY = fromY + view.translationY.toInt()
        // Translation is read before endAnimation, which zeroes it if the holder has a pending
        // move.
        endAnimation(holder)
        val deltaX = toX - startX
        val deltaY = toY - startY
        // With no distance to cover, the holder is reported finished at once, and false tells the
        // list that nothing was queued.
        if (deltaX == 0 && deltaY == 0) {
            dispatchMoveFinished(holder)
            return false
        }
        // Layout has already placed the view at its target, so the negative delta draws it back at
        // the start. For example, toY 300 and startY 120 give translationY -180, which
        // animateMoveImpl then takes to 0.
        if (deltaX != 0) view.translationX = -deltaX.toFloat()
        if (deltaY != 0) view.translationY = -deltaY.toFloat()
        pendingMoves.add(MoveInfo(holder, startX, startY, toX, toY))
        return true
    }

    override fun animateChange(
        oldHolder: RecyclerView.ViewHolder,
        newHolder: RecyclerView.ViewHolder?,
        fromX: Int,
        fromY: Int,
        toX: Int,
        toY: Int
    ): Boolean {
        // When both sides are the same holder, the change is only a position shift, so it runs as
        // a move.
        if (oldHolder === newHolder) return animateMove(oldHolder, fromX, fromY, toX, toY)
        // Translation and alpha are saved because endAnimation may call clearView on the old view.
        // Putting them back lets the change start from how the view looked mid-animation.
        val prevTranslationX = oldHolder.itemView.translationX
        val prevTranslationY = oldHolder.itemView.translationY
        val prevAlpha = oldHolder.itemView.alpha
        endAnimation(oldHolder)
        oldHolder.itemView.translationX = prevTranslationX
        oldHolder.itemView.translationY = prevTranslationY
        oldHolder.itemView.alpha = prevAlpha
        if (newHolder != null) {
            endAnimation(newHolder)
            // The new view is placed over the old one's drawn spot. For example, fromY 0, toY 100
            // and old translationY 10 give -(100 - 0 - 10) = -90, so the new view draws at 10,
            // where the old view is.
            newHolder.itemView.translationX = -(toX - fromX - prevTranslationX)
            newHolder.itemView.translationY = -(toY - fromY - prevTranslationY)
            // The new view stays invisible until animateChangeImpl fades it in.
            newHolder.itemView.alpha = 0f
        }
        pendingChanges.add(ChangeInfo(oldHolder, newHolder, fromX, fromY, toX, toY))
        return true
    }

    override fun runPendingAnimations() {
        // These flags are read before any list is cleared, because the delays below depend on
        // which kinds were queued.
        val removals = pendingRemovals.isNotEmpty()
        val moves = pendingMoves.isNotEmpty()
        val changes = pendingChanges.isNotEmpty()
        val additions = pendingAdditions.isNotEmpty()
        if (!removals && !moves && !changes && !additions) return

        // Removals start at once, and each holder joins mRemoveAnimations.
        pendingRemovals.forEach { doAnimateRemove(it) }
        pendingRemovals.clear()

        // This is removeDuration when anything is removed, otherwise 0. Moves and changes wait
        // this long so they start after the removals.
        val removeTime = if (removals) removeDuration else 0
        if (moves) {
            // The copy is kept in movesList until the runnable runs, so endAnimation can still end
            // a holder waiting in it.
            val moveList = ArrayList(pendingMoves)
            pendingMoves.clear()
            movesList.add(moveList)
            val mover = Runnable { moveList.forEach { animateMoveImpl(it) }; moveList.clear(); movesList.remove(moveList) }
            // The moves are posted on the first holder's view. Without removals they start now.
            if (removals) ViewCompat.postOnAnimationDelayed(moveList[0].holder.itemView, mover, removeTime) else mover.run()
        }
        if (changes) {
            val changeList = ArrayList(pendingChanges)
            pendingChanges.clear()
            changesList.add(changeList)
            // A change can finish as it starts, while its list is still tracked, so the end is
            // checked again once the list is dropped.
            val changer = Runnable { changeList.forEach { animateChangeImpl(it) }; changeList.clear(); changesList.remove(changeList); dispatchFinishedWhenDone() }
            // If endAnimation has already nulled the first change's old holder, there is no view
            // to post on, so the changes run at once.
            val view = changeList[0].oldHolder?.itemView
            if (removals && view != null) ViewCompat.postOnAnimationDelayed(view, changer, removeTime) else changer.run()
        }
        if (additions) {
            val addList = ArrayList(pendingAdditions)
            pendingAdditions.clear()
            additionsList.add(addList)
            val adder = Runnable { addList.forEach { doAnimateAdd(it) }; addList.clear(); additionsList.remove(addList) }
            if (removals || moves || changes) {
                // Additions wait for removals plus the longer of moves and changes. For example,
                // removeDuration 120, moveDuration 250 and changeDuration 250 give 370 ms.
                val totalDelay = removeTime + maxOf(if (moves) moveDuration else 0, if (changes) changeDuration else 0)
                ViewCompat.postOnAnimationDelayed(addList[0].itemView, adder, totalDelay)
            } else {
                adder.run()
            }
        }
    }

    private fun doAnimateRemove(holder: RecyclerView.ViewHolder) {
        animateRemoveImpl(holder)
        mRemoveAnimations.add(holder)
    }

    private fun doAnimateAdd(holder: RecyclerView.ViewHolder) {
        animateAddImpl(holder)
        mAddAnimations.add(holder)
    }

    private fun animateMoveImpl(move: MoveInfo) {
        val holder = move.holder
        val view = holder.itemView
        val deltaX = move.toX - move.fromX
        val deltaY = move.toY - move.fromY
        val animation = view.animate()
        // Only the axes that moved are animated back to translation 0.
        if (deltaX != 0) animation.translationX(0f)
        if (deltaY != 0) animation.translationY(0f)
        // The holder is tracked before start so isRunning stays true until onAnimationEnd removes
        // it.
        mMoveAnimations.add(holder)
        animation.setDuration(getMoveDurationForAnimation(holder)).setListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
                dispatchMoveStarting(holder)
            }

            // On cancel, the moved axes snap to 0 so the view rests at its laid-out position.
            override fun onAnimationCancel(animation: Animator) {
                if (deltaX != 0) view.translationX = 0f
                if (deltaY != 0) view.translationY = 0f
            }

            override fun onAnimationEnd(animation: Animator) {
                view.animate().setListener(null)
                dispatchMoveFinished(holder)
                mMoveAnimations.remove(holder)
                dispatchFinishedWhenDone()
            }
        }).start()
    }

    override fun endAnimation(item: RecyclerView.ViewHolder) {
        val view = item.itemView
        // The running view animation is stopped first, and then the holder's queued work is
        // unwound.
        view.animate().cancel()
        // filter copies the matches, so removing from pendingMoves inside the loop does not
        // disturb the iteration.
        pendingMoves.filter { it.holder === item }.forEach {
            view.translationY = 0f
            view.translationX = 0f
            dispatchMoveFinished(item)
            pendingMoves.remove(it)
        }
        // Only this holder's side of the change is reported finished. The ChangeInfo stays queued
        // until its other holder is ended too.
        pendingChanges.filter { it.oldHolder === item || it.newHolder === item }.forEach { info ->
            clearView(view)
            dispatchChangeFinished(item, info.oldHolder === item)
            if (info.oldHolder === item) info.oldHolder = null else info.newHolder = null
            if (info.oldHolder == null && info.newHolder == null) pendingChanges.remove(info)
        }
        if (pendingRemovals.remove(item)) {
            clearView(view)
            dispatchRemoveFinished(item)
        }
        if (pendingAdditions.remove(item)) {
            clearView(view)
            dispatchAddFinished(item)
        }
        // toList copies the batch list because emptied batches are removed from movesList while it
        // is walked.
        movesList.toList().forEach { moves ->
            moves.filter { it.holder === item }.forEach {
                view.translationY = 0f
                view.translationX = 0f
                dispatchMoveFinished(item)
                moves.remove(it)
            }
            if (moves.isEmpty()) movesList.remove(moves)
        }
        changesList.toList().forEach { changes ->
            changes.filter { it.oldHolder === item || it.newHolder === item }.forEach { info ->
                clearView(view)
                dispatchChangeFinished(item, info.oldHolder === item)
                if (info.oldHolder === item) info.oldHolder = null else info.newHolder = null
                if (info.oldHolder == null && info.newHolder == null) changes.remove(info)
            }
            if (changes.isEmpty()) changesList.remove(changes)
        }
        additionsList.toList().forEach { additions ->
            if (additions.remove(item)) {
                clearView(view)
                dispatchAddFinished(item)
            }
            if (additions.isEmpty()) additionsList.remove(additions)
        }
        // The holder is dropped from every running list, and then the list is told if nothing else
        // remains.
        mRemoveAnimations.remove(item)
        mAddAnimations.remove(item)
        mChangeAnimations.remove(item)
        mMoveAnimations.remove(item)
        dispatchFinishedWhenDone()
    }

    /**
     * The waiting batches are included, so a delayed batch keeps the animator reported as running.
     */
    override fun isRunning(): Boolean =
        pendingAdditions.isNotEmpty() || pendingChanges.isNotEmpty() || pendingMoves.isNotEmpty() ||
            pendingRemovals.isNotEmpty() || mMoveAnimations.isNotEmpty() || mRemoveAnimations.isNotEmpty() ||
            mAddAnimations.isNotEmpty() || mChangeAnimations.isNotEmpty() ||
            movesList.isNotEmpty() || changesList.isNotEmpty() || additionsList.isNotEmpty()

    /** Tells the list that all animations are over once nothing is pending or running. */
    protected fun dispatchFinishedWhenDone() {
        if (!isRunning) dispatchAnimationsFinished()
    }

    override fun endAnimations() {
        // Each queue is walked through a copy because endAnimation removes from it.
        pendingMoves.toList().forEach { endAnimation(it.holder) }
        pendingRemovals.toList().forEach { endAnimation(it) }
        pendingAdditions.toList().forEach { endAnimation(it) }
        pendingChanges.toList().forEach { info ->
            info.oldHolder?.let { endAnimation(it) }
            info.newHolder?.let { endAnimation(it) }
        }
        movesList.toList().forEach { moves -> moves.toList().forEach { endAnimation(it.holder) } }
        additionsList.toList().forEach { additions -> additions.toList().forEach { endAnimation(it) } }
        changesList.toList().forEach { changes ->
            changes.toList().forEach { info ->
                info.oldHolder?.let { endAnimation(it) }
                info.newHolder?.let { endAnimation(it) }
            }
        }
        (mRemoveAnimations + mMoveAnimations + mAddAnimations + mChangeAnimations).forEach { it.itemView.animate().cancel() }
        // The running holders, whose view animations were cancelled just above, are dropped
        // without any per-holder finish calls.
        mRemoveAnimations.clear()
        mMoveAnimations.clear()
        mAddAnimations.clear()
        mChangeAnimations.clear()
        // Finished is reported unconditionally, whatever the lists held.
        dispatchAnimationsFinished()
    }

    /** A listener whose callbacks do nothing: override the ones needed. */
    open class AnimatorListenerAdapter : Animator.AnimatorListener {
        override fun onAnimationStart(animation: Animator) {}
        override fun onAnimationEnd(animation: Animator) {}
        override fun onAnimationCancel(animation: Animator) {}
        override fun onAnimationRepeat(animation: Animator) {}
    }

    /** Ends an add: the view is reset and the holder reported done. */
    open inner class DefaultAddAnimatorListenerAdapter(private val holder: RecyclerView.ViewHolder) : AnimatorListenerAdapter() {
        override fun onAnimationStart(animation: Animator) {
            dispatchAddStarting(holder)
        }

        /**
         * A cancelled add leaves the view at its resting look.
         */
        override fun onAnimationCancel(animation: Animator) {
            clearView(holder.itemView)
        }

        override fun onAnimationEnd(animation: Animator) {
            clearView(holder.itemView)
            dispatchAddFinished(holder)
            // The holder leaves mAddAnimations before dispatchFinishedWhenDone so that the check
            // can see the list empty.
            mAddAnimations.remove(holder)
            dispatchFinishedWhenDone()
        }
    }

    /** Ends a removal: the view is reset and the holder reported done. */
    open inner class DefaultRemoveAnimatorListener(private val holder: RecyclerView.ViewHolder) : AnimatorListenerAdapter() {
        override fun onAnimationStart(animation: Animator) {
            dispatchRemoveStarting(holder)
        }

        override fun onAnimationCancel(animation: Animator) {
            clearView(holder.itemView)
        }

        override fun onAnimationEnd(animation: Animator) {
            clearView(holder.itemView)
            dispatchRemoveFinished(holder)
            // The holder is removed before the finish check for the same reason as with adds.
            mRemoveAnimations.remove(holder)
            dispatchFinishedWhenDone()
        }
    }
}
