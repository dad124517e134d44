/*
 * Serializable interface whose lifecycle event and state callbacks have empty default bodies, so
 * overriding either is optional.
 */
package com.zomato.ui.atomiclib.utils.rv.data

import androidx.lifecycle.Lifecycle
import java.io.Serializable

interface LifecycleStateListenerView : Serializable {

    fun onLifecycleEventChanged(lifeCycleEvent: Lifecycle.Event) {
    }

    fun onLifecycleStateChanged(lifeCycleState: Lifecycle.State) {

    }
}
