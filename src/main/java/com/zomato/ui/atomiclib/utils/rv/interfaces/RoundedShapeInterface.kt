package com.zomato.ui.atomiclib.utils.rv.interfaces

/**
 * An item drawn with rounded top and bottom corners, radii in dp.
 */
interface RoundedShapeInterface {
    var topRadius: Float?
    var bottomRadius: Float?
}
