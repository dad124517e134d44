package com.zomato.ui.atomiclib.data.interfaces

interface DynamicSnippetHeightInterface {
    /**
     * Int.MIN_VALUE while no height is set.
     */
    var snippetHeight: Int
}
