/*
 * Exposes four nullable spacing values: start, top, bottom and end, independently optional.
 */
package com.zomato.ui.atomiclib.data.interfaces

interface SnippetSpacingConfigInterface {
    val startSpacing: Int?
    val topSpacing: Int?
    val bottomSpacing: Int?
    val endSpacing: Int?
}
