package com.zomato.ui.atomiclib.utils

/**
 * How a list's items snap, as the layout data names it ("snap_type").
 */
enum class SnapType(val type: String) {
    STARTSNAPHELPER("start"),
    ITEMSNAPHELPER("item")
}
