/*
 * A deprecated variant that redeclares rankValue as mutable and makes implementers Serializable.
 */
package com.zomato.ui.atomiclib.data.interfaces

import java.io.Serializable

@Deprecated("Use ReadOnlySnippetMetaDataProvider")
interface SnippetMetaDataProvider : ReadOnlySnippetMetaDataProvider, Serializable {
    override var rankValue: Int?
}
