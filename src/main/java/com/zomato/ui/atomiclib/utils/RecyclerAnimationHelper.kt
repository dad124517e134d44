/*
 * Waits until a RecyclerView stops animating, then notifies the one registered listener. Each
 * check is posted to a handler; if the view is still animating, the item animator's callback posts
 * the check again, so the loop ends only when isAnimating is false. The kit flag chooses between a
 * main-looper handler and one bound to the constructing thread's looper.
 */
package com.zomato.ui.atomiclib.utils

import android.os.Handler
import android.os.Looper

import androidx.recyclerview.widget.RecyclerView

import com.zomato.ui.atomiclib.init.AtomicUiKit

class RecyclerAnimationHelper(private val recyclerView: RecyclerView) {
    interface OnItemAnimatorListener {
        fun onRecyclerViewAnimationsFinished()
    }

    private var animationListener: OnItemAnimatorListener? = null

    private val handler = Handler()
    private val mainHandler = Handler(Looper.getMainLooper())
    private val checkAnimationRunnable = Runnable {
        checkAnimationState()
    }

    private val animatorFinishedListener = RecyclerView.ItemAnimator.ItemAnimatorFinishedListener {
        retryWaitForAnimation()
    }

    fun waitForAnimationToFinish() {
        if (AtomicUiKit.shouldUseMainLooperInAnimationFinishCallback())
            mainHandler.post(checkAnimationRunnable)
        else
            handler.post(checkAnimationRunnable)
    }

    fun setAnimationListener(listener: OnItemAnimatorListener?) {
        animationListener = listener
    }

    private fun retryWaitForAnimation() {
        waitForAnimationToFinish()
    }

    private fun checkAnimationState() {
        if (recyclerView.isAnimating) {
            // isRunning with a listener calls it once the running animations end, or immediately
            // if none are running.
            recyclerView.itemAnimator?.isRunning(animatorFinishedListener)
        } else {
            animationListener?.onRecyclerViewAnimationsFinished()
        }
    }
}
