/*
 * Declares a lifecycle observer that attaches to a given Lifecycle and plays a refresh audio clip
 * on request.
 */
package com.zomato.commons.common

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver

interface PullToRefreshAudioHelper : LifecycleObserver {

    fun attachAudioLifeCycleOwner(lifecycle: Lifecycle)

    fun playRefreshAudioClip()
}
