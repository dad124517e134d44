package com.zomato.ui.atomiclib.data.interfaces

import android.view.View

/** Told of a tap on a button, such as NoContentView's retry. */
fun interface OnButtonClickListener {
    fun onClick(view: View?)
}
