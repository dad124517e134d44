/*
 * Pairs a snippet response, read from the "item" key, with its section's width ratio. As
 * UniversalRvData it can sit in recycler lists, and the ratio stays mutable after parsing.
 */
package com.zomato.ui.lib.organisms.snippets.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zomato.ui.atomiclib.utils.rv.data.UniversalRvData
import com.zomato.ui.lib.snippets.SnippetResponseData
import java.io.Serializable

data class SectionData(
    @Expose @SerializedName("section_width_ratio") var sectionWidthRatio: Float? = null,
    @Expose @SerializedName("item") val snippetResponseData: SnippetResponseData? = null) :
    Serializable, UniversalRvData
