/*
 * Exposes four nullable padding values, one per side, each independently optional.
 */
package com.zomato.ui.atomiclib.data.interfaces

interface SnippetPaddingConfigInterface {
    val leftPadding: Int?
    val topPadding: Int?
    val bottomPadding: Int?
    val rightPadding: Int?
}
