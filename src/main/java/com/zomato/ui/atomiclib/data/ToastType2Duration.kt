/*
 * Source-only StringDef listing four duration strings. Lint checks only Strings annotated with
 * @ToastType2Duration against these exact literals.
 */
package com.zomato.ui.atomiclib.data

import androidx.annotation.StringDef
import kotlin.annotation.AnnotationRetention

@StringDef(
    ToastType2Duration.TYPE_INDEFINITE,
    ToastType2Duration.TYPE_LONG,
    ToastType2Duration.TYPE_MEDIUM,
    ToastType2Duration.TYPE_SHORT
)
@Retention(AnnotationRetention.SOURCE)
annotation class ToastType2Duration {
    companion object {
        const val TYPE_INDEFINITE = "indefinite"
        const val TYPE_LONG = "long"
        const val TYPE_MEDIUM = "medium"
        /**
         * Matching is case-sensitive, so incoming text must use this exact capitalisation.
         */
        const val TYPE_SHORT = "Short"
    }
}
