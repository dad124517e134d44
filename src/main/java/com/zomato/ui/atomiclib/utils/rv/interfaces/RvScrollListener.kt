package com.zomato.ui.atomiclib.utils.rv.interfaces

/**
 * An item view told of each scroll of the list that shows it.
 */
interface RvScrollListener {
    fun onRvScrolled(dx: Int, dy: Int)
}
