package com.zomato.ui.atomiclib.utils.rv.interfaces

import com.zomato.ui.atomiclib.snippets.ItemSpacing

/**
 * An item that gives the spacing around it.
 */
interface ItemSpacingInterface {
    var itemSpacing: ItemSpacing?
}
