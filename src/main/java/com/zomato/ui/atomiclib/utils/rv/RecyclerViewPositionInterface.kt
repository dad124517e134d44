package com.zomato.ui.atomiclib.utils.rv

interface RecyclerViewPositionInterface {

    /*
        We can pass parent viewHolder in order
        to make communication between it's children.
     */
    fun setViewHolder(viewHolder: ItemViewHolder<*, *>)

    /*
        We can set parent rv position so that even after
        switching from/between adapters, position won't
        change.
     */
    fun getItemPosition(): Int
    /**
     * Pairs with getItemPosition, which should return the value stored here across adapter
     * switches.
     */
    fun setItemPosition(position: Int)
}
