package com.zomato.ui.atomiclib.utils.rv.data

import java.io.Serializable

/**
 * Model to update Grid SpanCount
 * @param spanCount - the updated SpanCount [spanCount]
 * @param delay - the delay while updating the SpanCount [delay]
 */

data class UpdateGridSpanCount(val spanCount: Int, val delay: Long? = null) : Serializable
