/*
 * Serializable event that carries an optional expanded state for an expandable snippet.
 */
package com.zomato.ui.atomiclib.data.interfaces

import java.io.Serializable

data class UpdateExpandableSnippetUiEvent(
    var isExpanded: Boolean?,
) : Serializable
