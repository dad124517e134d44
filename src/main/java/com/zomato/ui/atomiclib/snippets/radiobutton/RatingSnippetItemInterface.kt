/*
 * Exposes one nullable rating item from whatever implements it.
 */
package com.zomato.ui.atomiclib.snippets.radiobutton

import com.zomato.ui.atomiclib.snippets.RatingSnippetItemData

interface RatingSnippetItemInterface {
    val ratingData: RatingSnippetItemData?
}
