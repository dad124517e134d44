/*
 * Wraps an item view in a holder that passes each setData call on to d, so renderers bind through
 * it.
 */
package com.zomato.ui.atomiclib.utils.rv.viewrenderer.base

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.zomato.ui.atomiclib.utils.rv.helper.DataBindable

open class DataBindableViewHolder<D>(v: View, val d: DataBindable<D>) : RecyclerView.ViewHolder(v),
    DataBindable<D> {

    var recyclerViewWidth : Int? = null

    /**
     * Uses the view itself as d, so the view must implement DataBindable or the cast throws
     * ClassCastException.
     */
    constructor(v: View) : this(v, v as DataBindable<D>)

    override fun setData(t: D?) {
        d.setData(t)
    }
}
