package com.zomato.ui.atomiclib.utils.rv.mvvm

/**
 * An item of a RecyclerViewAdapter; its type picks the row it is shown in.
 */
fun interface RecyclerViewDataInterface {
    fun getType(): Int
}
