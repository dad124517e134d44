/*
 * Bundles a span count, a child item list and display settings into one data object accepted
 * through several list-data interfaces.
 */
package com.zomato.ui.atomiclib.utils.rv.data

import com.zomato.ui.atomiclib.utils.rv.helper.CollectionItem
import java.util.ArrayList

/**
 * Every field defaults to null, so callers set only the ones they need.
 */
data class StaggeredVerticalData(
    val spanCount: Int? = null,
    var itemList: ArrayList<UniversalRvData>? = null,
    var minVisibilityPercentage: Float? = null,
    override var spacingConfiguration: SpacingConfiguration? = null,
    var overlappingViewDimension: OverlappingViewDimension? = null,
    var activeVideoItemPosition: Int? = null
) : UniversalRvData, CollectionItem, SpacingConfigurationHolder, CompletelyVisibleScrollListener, LifecycleStateListenerData
