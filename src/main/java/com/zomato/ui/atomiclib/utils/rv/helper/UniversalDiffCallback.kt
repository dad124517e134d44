package com.zomato.ui.atomiclib.utils.rv.helper

import androidx.recyclerview.widget.DiffUtil

/**
 * DiffUtil callback over two item lists; subclasses compare two items.
 */
abstract class UniversalDiffCallback<T> : DiffUtil.Callback() {

    private var oldItems: List<T> = emptyList()
    private var newItems: List<T> = emptyList()

    /**
     * Both lists are copied, so the adapter may change its own list after this call.
     */
    fun setItems(oldItems: List<T>, newItems: List<T>) {
        this.oldItems = oldItems.toList()
        this.newItems = newItems.toList()
    }

    override fun getOldListSize(): Int = oldItems.size

    override fun getNewListSize(): Int = newItems.size

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
        areItemsTheSame(oldItems[oldItemPosition], newItems[newItemPosition])

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
        areContentsTheSame(oldItems[oldItemPosition], newItems[newItemPosition])

    abstract fun areItemsTheSame(oldItem: T, newItem: T): Boolean

    abstract fun areContentsTheSame(oldItem: T, newItem: T): Boolean
}
