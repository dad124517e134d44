/*
 * Optional drag-start hook; the empty default lets implementers skip overriding it.
 */
package com.zomato.ui.atomiclib.utils.rv.data

interface RvDraggingPayloadListenerView {
    fun onRvDragStarted() {}
}
