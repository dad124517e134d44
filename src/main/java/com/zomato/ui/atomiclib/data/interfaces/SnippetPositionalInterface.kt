package com.zomato.ui.atomiclib.data.interfaces

interface SnippetPositionalInterface {
    /**
     * The item's index in its list, Int.MIN_VALUE while unset.
     */
    var position: Int
}
