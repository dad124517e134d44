package com.zomato.ui.atomiclib.utils.rv.data

/**
 * Data of an item that wants to hear when it becomes completely visible in its list.
 */
interface CompletelyVisibleScrollListener
