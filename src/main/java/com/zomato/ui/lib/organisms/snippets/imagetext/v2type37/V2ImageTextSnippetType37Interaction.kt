/*
 * Callbacks a host implements to react to this snippet's clicks; both bodies are empty defaults,
 * so overriding either one is optional.
 */
package com.zomato.ui.lib.organisms.snippets.imagetext.v2type37

import com.zomato.ui.atomiclib.data.action.ActionItemData

interface V2ImageTextSnippetType37Interaction {
    open fun onV2ImageTextSnippetType37RightButtonClicked(data: V2ImageTextSnippetDataType37?, clickAction: ActionItemData?) {}
    open fun onV2ImageTextSnippetType37SnippetClicked(clickAction: ActionItemData?) {}
}
