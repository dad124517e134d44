/*
 * Lets a ViewTypeManager fetch the item at an adapter position and obtain a renderer for the empty
 * view.
 */
package com.zomato.ui.atomiclib.utils.rv.adapter.factory.base

import androidx.recyclerview.widget.RecyclerView
import com.zomato.ui.atomiclib.utils.rv.data.UniversalRvData
import com.zomato.ui.atomiclib.utils.rv.viewrenderer.base.ViewRenderer

interface ViewTypeCallback<ITEM : UniversalRvData> {
    fun getEmptyViewRenderer(): ViewRenderer<ITEM, RecyclerView.ViewHolder>

    fun getItemAtPosition(position: Int): ITEM
}
