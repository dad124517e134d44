/*
 * Contract for view holders that react to window attach and detach.
 */
package com.zomato.ui.atomiclib.utils.rv.viewrenderer

interface WindowAwareItemViewHolder {
    fun onAttachToWindow()
    fun onDetachFromWindow()
}
