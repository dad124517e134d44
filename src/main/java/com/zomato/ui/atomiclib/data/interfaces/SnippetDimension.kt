/*
 * Exposes a mutable height and items-per-screen count; companion constants give two height values,
 * MATCH_PARENT and UN_SET.
 */
package com.zomato.ui.atomiclib.data.interfaces

interface SnippetDimension {
    var height: Int

    var noOfItemsPerScreen: Float?

    companion object {
        const val MATCH_PARENT: Int = -1

        const val UN_SET = Int.MIN_VALUE
    }
}
