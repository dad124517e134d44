/*
 * Exposes a read-only nullable rank value; SnippetMetaDataProvider redeclares it as mutable.
 */
package com.zomato.ui.atomiclib.data.interfaces

interface ReadOnlySnippetMetaDataProvider {
    val rankValue: Int?
}
