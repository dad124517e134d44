/*
 * Holds a search bar's layout variant, parsed from the snippet_type key.
 */
package com.zomato.ui.atomiclib.data

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class SearchBarLayoutConfig(
    @SerializedName("snippet_type")
    @Expose
    val type: String?
    ) : Serializable {
        companion object {
            /**
             * Known value of type, for the full-length search bar layout.
             */
            const val TYPE_SEARCH_BAR_FULL_LENGTH = "search_bar_type_full_length"
        }
}
