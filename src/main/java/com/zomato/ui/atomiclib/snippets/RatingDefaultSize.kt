/*
 * Implementers expose an optional rating size as a nullable string.
 */
package com.zomato.ui.atomiclib.snippets

interface RatingDefaultSize {
    val ratingSize: String?
}
