/*
 * Holds the tag size names as companion strings. Each one is a var, so any caller can reassign it.
 */
package com.zomato.ui.atomiclib.data

class TagDataSize {
    companion object {
        var SIZE_LARGE = "large"
        var SIZE_MEDIUM = "medium"
        var SIZE_SMALL = "small"
        var SIZE_TINY = "tiny"
        var SIZE_NANO = "nano"
        var SIZE_EXTRA_LARGE = "extra_large"
    }
}
