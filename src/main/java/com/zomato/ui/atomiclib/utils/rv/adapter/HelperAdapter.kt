package com.zomato.ui.atomiclib.utils.rv.adapter

import androidx.recyclerview.widget.RecyclerView
import com.zomato.ui.atomiclib.utils.rv.adapter.base.UniversalFooterViewRenderer
import com.zomato.ui.atomiclib.utils.rv.data.TrackData
import com.zomato.ui.atomiclib.utils.rv.viewrenderer.RecycleAwareItemViewHolder
import com.zomato.ui.atomiclib.utils.rv.viewrenderer.WindowAwareItemViewHolder

abstract class HelperAdapter<ITEM, VH : RecyclerView.ViewHolder> : RecyclerView.Adapter<VH>() {

    /**
     * Both getters return the live list. Changing it directly sends no notify call.
     */
    val items: ArrayList<ITEM> = arrayListOf()

    val items_: ArrayList<ITEM> get() = items

    /**
     * Clears the mItems in the adapter
     */
    fun clearItems() {
        if (items.isEmpty()) {
            return
        }
        items.clear()
        notifyDataSetChanged()
    }

    fun getIndexOf(data: ITEM): Int = items.indexOf(data)

    override fun getItemCount(): Int = items.size

    open fun getItem(position: Int): ITEM? {
        // Returns null when out of range, while getItemAt throws.
        return if (position in 0 until itemCount) items[position] else null
    }

    open fun getItemAt(position: Int): ITEM {
        return items[position]
    }

    fun isEmptyOrHasFooterItemOnly(): Boolean {
        // A list holding only the footer counts as empty.
        return items.isEmpty() || (items.size == 1 && items.firstOrNull() is UniversalFooterViewRenderer.FooterData)
    }

    override fun onViewAttachedToWindow(holder: VH) {
        super.onViewAttachedToWindow(holder)
        // adapterPosition can be NO_POSITION (-1), or beyond the list while changes are pending.
        // Both are skipped, and the window hook is skipped too.
        if ((holder.adapterPosition < items.size) && (holder.adapterPosition != RecyclerView.NO_POSITION)) {
            val item = items[holder.adapterPosition]
            if (item is TrackData) {
                if (item.shouldTrack()) {
                    // shouldTrack is checked again on every attach, so it decides whether a
                    // reattached item logs another impression.
                    item.trackImpression(holder.adapterPosition)
                }
            }
            if (holder is WindowAwareItemViewHolder) {
                holder.onAttachToWindow()
            }
        }
    }

    override fun onViewDetachedFromWindow(holder: VH) {
        super.onViewDetachedFromWindow(holder)
        if (holder is WindowAwareItemViewHolder) {
            holder.onDetachFromWindow()
        }
    }

    override fun onViewRecycled(holder: VH) {
        super.onViewRecycled(holder)
        if (holder is RecycleAwareItemViewHolder) {
            holder.onRecycled(holder)
        }
    }

    /**
     * Removes the item at position 'position' from the adapter
     *
     * @param position  position of the item to be removed from adapter
     */
    open fun removeItem(position: Int) {
        if (items.isEmpty()) return
        if (position < itemCount && position >= 0) {
            items.removeAt(position)
            notifyItemRemoved(position)
        }
    }


    open fun removeItems(start: Int, count: Int) {
        if (start > -1 && count > 0  &&  start + count <= itemCount) {
            // Removing at start each time works because later items shift down. For example,
            // start=2 and count=3 removes the original indices 2, 3 and 4.
            for (i in start until start + count) {
                items.removeAt(start)
            }
            notifyItemRangeRemoved(start, count)
        }
    }

    fun setItems(newItems: List<ITEM>) {
        // An empty list is ignored. Only clearItems empties the adapter.
        if (newItems.isEmpty()) {
            return
        }
        items.clear()
        items.addAll(newItems)
        notifyDataSetChanged()
    }

    open fun updateItem(position: Int, data: ITEM) {
        if (position > -1 && position < itemCount) {
            items[position] = data
            notifyItemChanged(position)
        }
    }

    /**
     * Adds an item to the existing list of mItems in the adapter
     *
     * @param data [ITEM] which needs to be added
     */
    @JvmOverloads
    @Suppress("UNCHECKED_CAST")
    open fun addItem(data: ITEM, position: Int = this.items.size) {
        // position may equal itemCount to append. Any other out-of-range position is ignored
        // silently.
        if (position in 0.. itemCount) {
            if (position == itemCount)
                items.add(data)
            else items.add(position, data)
            notifyItemInserted(position)
        }

    }

    @JvmOverloads
    @Suppress("UNCHECKED_CAST")
    open fun addItems(list: List<ITEM>, position: Int = this.items.size) {
        if (list.isNotEmpty() && position in 0.. itemCount) {
            if (position == itemCount)
                items.addAll(list)
            else items.addAll(position, list)
            this.notifyItemRangeInserted(position, list.size)
        }
    }

    /**
     * Iterates through the list of mItems in the adapter and updates the item that matches with data
     *
     * @param data the item data that needs to be updated
     */
    open fun updateItem(data: ITEM) {
        if (items.isEmpty()) {
            return
        }
        // indexOf matches by equals and takes the first match. That slot then receives the passed
        // instance.
        val position = items.indexOf(data)
        if (position >= 0) {
            updateItem(position, data)
        }
    }

    /**
     * Removes the item which matches the 'data'
     *
     * @param data  data item which needs to be removed from the list
     */
    fun removeItem(data: ITEM) {
        if (items.isEmpty()) {
            return
        }
        val position = items.indexOf(data)
        if (position >= 0) {
            removeItem(position)
        }
    }
}
