/*
 * Holds a highlight's color and alignment string, both optional and Gson-mapped;
 * HIGHLIGHT_ALIGNMENT_TOP names the one alignment value defined here.
 */
package com.zomato.ui.atomiclib.snippets

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zomato.ui.atomiclib.data.ColorData
import java.io.Serializable

data class SnippetHighlightData(
    @SerializedName("color")
    @Expose
    var highlightColor: ColorData? = null,

    @SerializedName("alignment")
    @Expose
    var highlightAlignment: String? = null
) : Serializable {
    companion object {
        const val HIGHLIGHT_ALIGNMENT_TOP = "top"
    }
}
