package com.zomato.ui.atomiclib.data.interfaces

/**
 * Data that a list diff compares: the same id is the same item, and a changed comparisonHash
 * means its contents changed.
 */
interface DiffUtilDataInterface {
    val id: String?
    val comparisonHash: String?
}
