/*
 * Exposes a nullable placeholder color for implementing types to read.
 */
package com.zomato.ui.atomiclib.data.interfaces

import com.zomato.ui.atomiclib.data.ColorData

interface PlaceHolderInterface {
    val placeHolderColor: ColorData?
}
