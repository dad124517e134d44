/*
 * Lint-checked set of allowed Int values for a toast's context.
 */
package com.zomato.ui.atomiclib.data

import androidx.annotation.IntDef
import kotlin.annotation.AnnotationRetention

@IntDef(
    ToastType2Context.TYPE_GLOBAL,
    ToastType2Context.TYPE_LOCAL
)
/**
 * Kept only in source, so the checks happen at compile time only.
 */
@Retention(AnnotationRetention.SOURCE)
annotation class ToastType2Context {
    companion object {
        const val TYPE_GLOBAL = 0
        const val TYPE_LOCAL = 1
    }
}
