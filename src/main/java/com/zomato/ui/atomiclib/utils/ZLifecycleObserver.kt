/*
 * Forwards lifecycle events from one registered Lifecycle to one ViewLifecycleEventHandler,
 * holding both weakly. registerLifecycle must be called for any events to arrive. Events that come
 * before a handler is registered, or after it is collected, are dropped. On ON_DESTROY the
 * observer detaches itself before passing the event on.
 */
package com.zomato.ui.atomiclib.utils

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import java.lang.ref.WeakReference

class ZLifecycleObserver : LifecycleObserver, ViewLifecycleEventHandlerRegisterer {

    // To be used by view which uses ui-toolkit components with parent lifecycle

    var lifecycleRef: WeakReference<Lifecycle>? = null
    /**
     * Holds only one handler, so a second registration replaces the first.
     */
    var handlerRef: WeakReference<ViewLifecycleEventHandler>? = null

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        handlerRef?.get()?.onResume()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onStop() {
        handlerRef?.get()?.onStop()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause() {
        handlerRef?.get()?.onPause()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onStart() {
        handlerRef?.get()?.onStart()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        // Detaching before notifying the handler means no further events reach it once it sees
        // onDestroy.
        lifecycleRef?.get()?.removeObserver(this)
        lifecycleRef = null

        handlerRef?.get()?.onDestroy()
    }

    fun registerLifecycle(lifecycle: Lifecycle) {
        lifecycleRef = WeakReference(lifecycle)
        lifecycle.addObserver(this)
    }

    /**
     * Leaves lifecycleRef set; only onDestroy clears it.
     */
    fun removeRegisteredLifeCycle(lifecycle: Lifecycle) {
        lifecycle.removeObserver(this)
    }

    override fun registerViewLifecycleEventHandler(handler: ViewLifecycleEventHandler) {
        handlerRef = WeakReference(handler)
    }
}
