/*
 * Declares a callback that receives an optional, nullable list of secondary action items.
 */
package com.zomato.ui.atomiclib.data.interfaces

import com.zomato.ui.atomiclib.data.action.ActionItemData

interface NextActionListener {
    fun onNextAction(secondaryActions: List<ActionItemData>?)
}
