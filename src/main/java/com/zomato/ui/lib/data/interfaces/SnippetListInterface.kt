/*
 * Gives data a non-null, read-only list of snippet response items.
 */
package com.zomato.ui.lib.data.interfaces

import com.zomato.ui.lib.snippets.SnippetResponseData

interface SnippetListInterface {
    val items: List<SnippetResponseData>
}
