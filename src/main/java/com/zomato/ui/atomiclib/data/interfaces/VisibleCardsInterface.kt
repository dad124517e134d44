/*
 * Exposes how many cards are visible, which may be fractional, or null.
 */
package com.zomato.ui.atomiclib.data.interfaces

interface VisibleCardsInterface {
    val visibleCards: Float?
}
