package com.zomato.ui.atomiclib.data.interfaces

/**
 * Where an item stands in a grid, filled in by list code after parsing.
 */
interface GridItemIdentifier {
    var isFirstRowItem: Boolean
    var isLastRowItem: Boolean
    var isGridItem: Boolean
    var sectionCount: Int
    var totalGridItems: Int
    var gridItemPosition: Int
}
