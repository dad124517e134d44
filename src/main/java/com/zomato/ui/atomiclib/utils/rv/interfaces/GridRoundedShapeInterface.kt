package com.zomato.ui.atomiclib.utils.rv.interfaces

import com.zomato.ui.atomiclib.data.CornerRadiusData

/**
 * A grid item that says which of its corners are rounded.
 */
interface GridRoundedShapeInterface {
    var cornerRadiusData: CornerRadiusData?
}
