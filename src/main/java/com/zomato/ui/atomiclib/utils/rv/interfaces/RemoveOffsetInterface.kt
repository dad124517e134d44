package com.zomato.ui.atomiclib.utils.rv.interfaces

/**
 * An item that asks the spacing decoration to leave out its offset.
 */
interface RemoveOffsetInterface {
    var shouldRemoveOffset: Boolean?
}
