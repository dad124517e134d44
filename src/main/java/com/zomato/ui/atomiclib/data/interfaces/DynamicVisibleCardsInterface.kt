package com.zomato.ui.atomiclib.data.interfaces

/**
 * Visible cards that list code sets once the row's width is known.
 */
interface DynamicVisibleCardsInterface : VisibleCardsInterface {
    override var visibleCards: Float?
}
