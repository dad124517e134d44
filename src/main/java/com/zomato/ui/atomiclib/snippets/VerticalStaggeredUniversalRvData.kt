package com.zomato.ui.atomiclib.snippets

import com.zomato.ui.atomiclib.utils.rv.data.UniversalRvData

/**
 * A list item that can sit in a vertically staggered grid; staggered items take their span count
 * from their layout config.
 */
interface VerticalStaggeredUniversalRvData : UniversalRvData {
    fun isVerticallyStaggered(): Boolean?
}
