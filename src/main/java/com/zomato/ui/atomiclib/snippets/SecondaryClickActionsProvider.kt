/*
 * Declares a read-only, nullable list of secondary click action items for implementers to expose.
 */
package com.zomato.ui.atomiclib.snippets

import com.zomato.ui.atomiclib.data.action.ActionItemData

interface SecondaryClickActionsProvider {
    val secondaryClickActions: List<ActionItemData>?
}
