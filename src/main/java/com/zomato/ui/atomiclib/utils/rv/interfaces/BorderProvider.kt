package com.zomato.ui.atomiclib.utils.rv.interfaces

import com.zomato.ui.atomiclib.data.image.Border

/**
 * An item that a border decoration outlines.
 */
interface BorderProvider {
    var border: Border?
}
