/*
 * Holds one media item's id, URLs, image size and a mutable thumbnail-loaded flag, typed as both
 * BaseSnippetData and UniversalRvData.
 */
package com.zomato.ui.atomiclib.utils

import com.zomato.ui.atomiclib.snippets.BaseSnippetData
import com.zomato.ui.atomiclib.utils.rv.data.UniversalRvData

class MediaDetailsData(
    val id: Int? = null,
    val url: String? = null,
    val thumbUrl: String? = null,
    val imageHeight: Int? = null,
    val imageWidth: Int? = null,
    var isThumbLoaded: Boolean? = false,
) : BaseSnippetData(), UniversalRvData
