/*
 * Window-aware holder that relays attach and detach events to a separate callback object, while
 * setData still goes to the given DataBindable.
 */
package com.zomato.ui.atomiclib.utils.rv.viewrenderer.base

import android.view.View
import com.zomato.ui.atomiclib.utils.rv.helper.DataBindable
import com.zomato.ui.atomiclib.utils.rv.viewrenderer.WindowAwareItemViewHolder

open class DataBindableWindowAwareViewHolderDelegate<D>(view: View, data: DataBindable<D>,
                                                        private val windowAwareCallback: WindowAwareItemViewHolder)
    : DataBindableWindowAwareViewHolder<D>(view, data), WindowAwareItemViewHolder {

    /**
     * Each event is relayed unchanged, so the callback sees the holder's exact attach and detach
     * sequence.
     */
    override fun onAttachToWindow() {
        windowAwareCallback.onAttachToWindow()
    }

    override fun onDetachFromWindow() {
        windowAwareCallback.onDetachFromWindow()
    }
}
