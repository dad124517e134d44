/*
 * Source-only StringDef of three position strings: top, bottom and center. Lint flags other
 * literals passed where a String carries @ToastType2Position.
 */
package com.zomato.ui.atomiclib.data

import androidx.annotation.StringDef
import kotlin.annotation.AnnotationRetention

@StringDef(
    ToastType2Position.TYPE_TOP,
    ToastType2Position.TYPE_BOTTOM,
    ToastType2Position.TYPE_CENTER
)
@Retention(AnnotationRetention.SOURCE)
annotation class ToastType2Position {
    companion object {
        const val TYPE_TOP = "top"
        const val TYPE_BOTTOM = "bottom"
        const val TYPE_CENTER = "center"
    }
}
