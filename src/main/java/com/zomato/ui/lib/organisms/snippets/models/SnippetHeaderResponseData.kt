/*
 * Holds a header's type and untyped data; unlike the footer model it is Serializable, and TYPE
 * names its type key.
 */
package com.zomato.ui.lib.organisms.snippets.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class SnippetHeaderResponseData(
    @Expose @SerializedName("type") val type: String? = null,
    val data: Any? = null
) : Serializable {
    companion object {
        const val TYPE = "type"
    }
}
