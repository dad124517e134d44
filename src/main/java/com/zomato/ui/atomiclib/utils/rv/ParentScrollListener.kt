/*
 * Callback receiving a boolean for whether the parent is scrolling.
 */
package com.zomato.ui.atomiclib.utils.rv

interface ParentScrollListener {
    fun isParentScrolling(scroll: Boolean)
}
