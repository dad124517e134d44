/*
 * Implemented by objects that accept a ViewLifecycleEventHandler to receive lifecycle callbacks.
 */
package com.zomato.ui.atomiclib.utils

interface ViewLifecycleEventHandlerRegisterer {
    fun registerViewLifecycleEventHandler(handler: ViewLifecycleEventHandler)
}
