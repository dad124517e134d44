/*
 * Holds a footer's type and untyped data, which, unlike type, carries no Gson annotations. The
 * constants name the JSON keys for layout config and snippet type.
 */
package com.zomato.ui.lib.organisms.snippets.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class SnippetFooterResponseData(
    @Expose @SerializedName("type") val type: String? = null,
    val data: Any? = null
) {
    companion object {
        const val LAYOUT_DATA_KEY = "layout_config"
        const val SNIPPET_TYPE = "snippet_type"
    }
}
