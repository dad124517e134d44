package com.zomato.ui.atomiclib.utils.rv.data

/**
 * A horizontal list shown with a page indicator drawn from its paging config.
 */
open class HorizontalRvIndicatorData(
    horizontalListItems: List<UniversalRvData>? = null,
    var pagingConfig: PagingConfig? = null
) : HorizontalRvData(horizontalListItems = horizontalListItems)
