/*
 * Lets a view accept V3 tag rating data, possibly null.
 */
package com.zomato.ui.atomiclib.snippets

interface IZTagRatingDataBinderV3 {
    fun setRatingData(data: V3TagRatingData?)
}
