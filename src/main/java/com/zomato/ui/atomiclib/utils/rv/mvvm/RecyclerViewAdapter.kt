package com.zomato.ui.atomiclib.utils.rv.mvvm

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zomato.ui.atomiclib.utils.rv.ItemViewHolder

/**
 * A list adapter whose rows come from getViewHolderByType, one per item type, and are bound by
 * handing each its item. A type with no row shows an empty one.
 */
abstract class RecyclerViewAdapter<T : RecyclerViewDataInterface> : RecyclerView.Adapter<ItemViewHolder<*, *>>() {

    private val items = ArrayList<T>()

    abstract fun getViewHolderByType(parent: ViewGroup, type: Int): ItemViewHolder<*, *>?

    fun getItems(): List<T> = items

    fun setItems(newItems: List<T>?) {
        items.clear()
        newItems?.let { items.addAll(it) }
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int = items[position].getType()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder<*, *> =
        getViewHolderByType(parent, viewType) ?: ItemViewHolder<T, Nothing>(View(parent.context), null)

    override fun onBindViewHolder(holder: ItemViewHolder<*, *>, position: Int) {
        @Suppress("UNCHECKED_CAST")
        (holder as ItemViewHolder<T, *>).setItem(items[position])
    }
}
