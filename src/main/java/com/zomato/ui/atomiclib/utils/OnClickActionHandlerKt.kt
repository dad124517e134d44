/*
 * For a non-null action, a click listener is installed that passes the captured action to the
 * handler on every click. For a null action, any existing click listener on the view is cleared.
 */
@file:JvmName("OnClickActionHandlerKt")

package com.zomato.ui.atomiclib.utils

import android.view.View

import com.zomato.ui.atomiclib.data.action.ActionItemData

fun View.removeOnClickActionHandler() {
    if (hasOnClickListeners()) {
        setOnClickListener(null)
    }
}

fun View.setOnClickActionHandler(
    onClickActionHandler: OnClickActionHandler,
    clickAction: ActionItemData?
) {
    if (clickAction != null) {
        setOnClickListener {
            onClickActionHandler.handleClickAction(clickAction)
        }
    } else {
        removeOnClickActionHandler()
    }
}
