/*
 * Supplies a CustomPagerIndicatorType for each page position, or null.
 */
package com.zomato.ui.atomiclib.data.overflowindicator

interface CustomPagerIndicatorTypeProvider {

    @CustomPagerIndicatorType
    fun getCustomIndicatorType(position: Int) : Int?
}
