/*
 * Holds a RecyclerView scroll request and saved state; every field is mutable and defaulted, so
 * callers set only what they need.
 */
package com.zomato.ui.atomiclib.utils.rv.data

import android.os.Parcelable
import java.io.Serializable

data class RecyclerViewScrollData(
    var scrollToPos: Int? = null,
    var shouldSaveScrollState: Boolean = true,
    var scrollState: Parcelable? = null,
    var shouldResetScroll: Boolean = false,
    var scrollAlignment: String? = null
) : Serializable
