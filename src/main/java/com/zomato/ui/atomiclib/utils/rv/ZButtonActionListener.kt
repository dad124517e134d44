/*
 * Callback receiving the clicked ActionItemData plus the trackO2ButtonClicked flag.
 */
package com.zomato.ui.atomiclib.utils.rv

import com.zomato.ui.atomiclib.data.action.ActionItemData

interface ZButtonActionListener {
    fun onActionItemClicked(actionItemData: ActionItemData, trackO2ButtonClicked: Boolean)
}
