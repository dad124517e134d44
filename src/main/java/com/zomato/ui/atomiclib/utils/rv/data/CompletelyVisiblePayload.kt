/*
 * Serializable visibility flag with an optional overlapping-view dimension.
 */
package com.zomato.ui.atomiclib.utils.rv.data

import java.io.Serializable

data class CompletelyVisiblePayload(
    val visible : Boolean,
    val overlappingViewDimension: OverlappingViewDimension? = null
) : Serializable
