/*
 * Adds nullable rating tag data to the members of the base interface.
 */
package com.zomato.ui.atomiclib.data.interfaces

import com.zomato.ui.atomiclib.data.TagData

interface RatingInterface : BaseInterface {
    val ratingData: TagData?
}
