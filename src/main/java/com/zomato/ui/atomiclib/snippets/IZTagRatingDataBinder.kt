/*
 * Lets a view accept V2 tag rating data, possibly null.
 */
package com.zomato.ui.atomiclib.snippets

interface IZTagRatingDataBinder {
    fun setRatingData(data: V2TagRatingData?)
}
