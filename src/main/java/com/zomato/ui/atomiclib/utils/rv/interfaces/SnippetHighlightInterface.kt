package com.zomato.ui.atomiclib.utils.rv.interfaces

import com.zomato.ui.atomiclib.snippets.SnippetHighlightData

/**
 * An item that can be highlighted in its list.
 */
interface SnippetHighlightInterface {
    var highlightData: SnippetHighlightData?
}
