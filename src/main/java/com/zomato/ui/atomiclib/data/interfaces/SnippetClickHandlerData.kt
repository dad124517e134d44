/*
 * Holds immutable click details for a snippet; title, subtitle, imageUrl and resId default to
 * empty strings, while the other five fields default to null, and as a data class all nine fields
 * take part in equality and copy.
 */
package com.zomato.ui.atomiclib.data.interfaces

import com.zomato.ui.atomiclib.data.action.ActionItemData
import com.zomato.ui.atomiclib.utils.rv.data.UniversalRvData

data class SnippetClickHandlerData(
    val title: String? = "",
    val subtitle: String? = "",
    val imageUrl: String? = "",
    val resId: String? = "",
    val nextActionData: ActionItemData? = null,
    val snippetData: UniversalRvData? = null,
    val snippetId: String? = null,
    val snippetStatus: Boolean? = null,
    val additionalParams: Map<String, String>? = null
)
