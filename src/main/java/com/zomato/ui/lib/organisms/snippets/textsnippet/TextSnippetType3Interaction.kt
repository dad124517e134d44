/*
 * Callback contract for clicks on a type-3 text snippet; both methods have empty default bodies,
 * so implementers override only the events they handle.
 */
package com.zomato.ui.lib.organisms.snippets.textsnippet

import com.zomato.ui.atomiclib.data.action.ActionItemData
import com.zomato.ui.atomiclib.data.action.ApiCallActionListener
import com.zomato.ui.lib.utils.rv.data.TextSnippetType3Data

interface TextSnippetType3Interaction {
    fun onTextSnippetType3Click(data: TextSnippetType3Data?) {}

    fun onTextSnippetType3RightIconClick(
        clickAction: ActionItemData?,
        apiCallActionListener: ApiCallActionListener? = null,
    ) {}
}
