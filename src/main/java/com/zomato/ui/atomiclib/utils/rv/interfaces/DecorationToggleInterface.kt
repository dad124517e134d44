package com.zomato.ui.atomiclib.utils.rv.interfaces

/**
 * Whether the list's background and border decorations draw behind this item.
 */
interface DecorationToggleInterface {
    var shouldUseDecoration: Boolean?
    var shouldUseBorderDecoration: Boolean?
}
