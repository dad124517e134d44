/*
 * Exposes a nullable list of rating items; entries may be null.
 */
package com.zomato.ui.atomiclib.snippets.radiobutton

import com.zomato.ui.atomiclib.snippets.RatingSnippetItemData

interface RatingSnippetInterface {
    fun getRatingSnippetData(): List<RatingSnippetItemData?>?
}
