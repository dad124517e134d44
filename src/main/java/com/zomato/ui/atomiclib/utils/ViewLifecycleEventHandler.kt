/*
 * Callbacks for the start, resume, pause, stop and destroy stages of a host's lifecycle.
 */
package com.zomato.ui.atomiclib.utils

interface ViewLifecycleEventHandler {
    fun onStart()
    fun onResume()
    fun onPause()
    fun onStop()
    fun onDestroy()
}
