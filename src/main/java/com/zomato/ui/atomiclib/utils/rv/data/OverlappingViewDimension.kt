/*
 * Serializable pair of optional height and width, both defaulting to null.
 */
package com.zomato.ui.atomiclib.utils.rv.data

import java.io.Serializable

data class OverlappingViewDimension(
    val height: Int? = null,
    val width: Int? = null
) : Serializable
