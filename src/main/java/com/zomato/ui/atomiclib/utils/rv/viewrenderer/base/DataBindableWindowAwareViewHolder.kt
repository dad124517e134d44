/*
 * Base holder that forwards setData to d and implements the window attach and detach callbacks as
 * no-ops for subclasses to override.
 */
package com.zomato.ui.atomiclib.utils.rv.viewrenderer.base

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.zomato.ui.atomiclib.utils.rv.helper.DataBindable
import com.zomato.ui.atomiclib.utils.rv.viewrenderer.WindowAwareItemViewHolder

abstract class DataBindableWindowAwareViewHolder<D>(v: View, val d: DataBindable<D>)
    : RecyclerView.ViewHolder(v), WindowAwareItemViewHolder, DataBindable<D> {

    override fun onAttachToWindow() {

    }

    override fun onDetachFromWindow() {

    }

    /**
     * The holder is itself a DataBindable that delegates to d.
     */
    override fun setData(t: D?) {
        d.setData(t)
    }
}
