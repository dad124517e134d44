package com.zomato.ui.atomiclib.utils.rv.interfaces

/**
 * An item that asks the spacing decoration for its extra offset.
 */
interface AddOffsetInterface {
    var shouldAddOffset: Boolean?
}
