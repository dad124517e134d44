/*
 * ViewFlipper that ties automatic flipping to a LifecycleOwner. Once an owner is set, it starts
 * flipping on resume and stops on pause or stop; on destroy it stops, unregisters itself and drops
 * the owner. startFlipping does nothing while forceStopFlipping is set or while the owner is below
 * RESUMED, so calls made while the screen is in the background have no effect.
 */
package com.zomato.ui.atomiclib.molecules

import android.content.Context
import android.util.AttributeSet
import android.widget.ViewFlipper

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

class ZViewFlipper @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
        ViewFlipper(context, attrs), LifecycleEventObserver {

    private var lifecycleOwner: LifecycleOwner? = null
    /**
     * Blocks later startFlipping calls; setting it does not stop flipping that is already running.
     */
    var forceStopFlipping: Boolean = false


    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_RESUME -> {
                startFlipping()
            }
            Lifecycle.Event.ON_PAUSE, Lifecycle.Event.ON_STOP -> {
                stopFlipping()
            }
            Lifecycle.Event.ON_DESTROY -> {
                stopFlipping()
                lifecycleOwner?.lifecycle?.removeObserver(this)
                lifecycleOwner = null
            }
            else -> {
                // nothing to do
            }
        }
    }

    fun setLifeCycleOwner(owner: LifecycleOwner?) {
        // Unregisters from the old owner first, so events from two owners don't drive the same
        // view.
        lifecycleOwner?.lifecycle?.removeObserver(this)

        lifecycleOwner = owner

        // An observer is brought up to the owner's current state when it is added, so an owner
        // that is already resumed can start flipping right away.
        owner?.lifecycle?.addObserver(this)
    }

    override fun startFlipping() {
        if (forceStopFlipping) {
            return
        }
        // Without an owner, only forceStopFlipping can block the start.
        lifecycleOwner?.apply {
            if (lifecycle?.currentState?.isAtLeast(Lifecycle.State.RESUMED) == false) {
                return
            }
        }
        super.startFlipping()
    }
}
