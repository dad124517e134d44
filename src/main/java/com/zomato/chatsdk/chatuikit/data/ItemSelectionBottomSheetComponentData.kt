/*
 * Wraps an optional preview snippet and bottom-sheet payload as a list item with an id and
 * component id.
 */
package com.zomato.chatsdk.chatuikit.data

import com.zomato.chatsdk.chatuikit.helpers.ComponentIdInterface
import com.zomato.ui.atomiclib.data.interfaces.IdentifierInterface
import com.zomato.ui.atomiclib.utils.rv.data.UniversalRvData
import com.zomato.ui.lib.snippets.SnippetResponseData
import java.io.Serializable

data class ItemSelectionBottomSheetComponentData(
    val previewComponent: SnippetResponseData? = null,
    val bottomSheetComponent: BottomSheetData? = null,
    override val id: String? = null,
    override val componentId: String? = null
) : UniversalRvData, IdentifierInterface, ComponentIdInterface, Serializable {
    /**
     * Reads previewComponent on each access and has no backing field, so it stays out of equals,
     * hashCode and copy.
     */
    val previewComponentData: SnippetResponseData? get() = previewComponent
}
