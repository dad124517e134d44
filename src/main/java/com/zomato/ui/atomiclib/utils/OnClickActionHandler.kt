/*
 * Implementers supply handleClickAction, and the View helpers send clicks to it through
 * setOnClickActionHandler. A null action or removeClickAction clears the view's click listener.
 */
package com.zomato.ui.atomiclib.utils

import android.view.View

import com.zomato.ui.atomiclib.data.action.ActionItemData

interface OnClickActionHandler {

    fun handleClickAction(clickAction: ActionItemData)

    fun View.setClickAction(clickAction: ActionItemData?) {
        setOnClickActionHandler(this@OnClickActionHandler, clickAction)
    }

    fun View.removeClickAction() {
        setOnClickActionHandler(this@OnClickActionHandler, null)
    }

}
