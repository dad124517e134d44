package com.zomato.ui.lib.organisms.snippets.imagetext.v2_type9

/**
 * Receives the full snippet data when a type-9 snippet is clicked.
 */
interface V2ImageTextSnippetType9Interaction {
    /***
     * Handles onClick of a snippet.
     * @param data The V2ImageTextSnippetDataType9 clicked.
     */
    fun onImageTextType9V2Click(data: V2ImageTextSnippetDataType9)
}
