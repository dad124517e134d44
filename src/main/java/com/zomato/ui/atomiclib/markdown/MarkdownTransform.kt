package com.zomato.ui.atomiclib.markdown

/**
 * A markdown rule that rewrites its markup in the whole text.
 */
interface MarkdownTransform<T> {
    fun transform(t: T): T
}
