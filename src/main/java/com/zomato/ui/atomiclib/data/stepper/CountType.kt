/*
 * A source-only annotation whose companion lists the string values allowed for a stepper's count
 * type.
 */
package com.zomato.ui.atomiclib.data.stepper

@Retention(AnnotationRetention.SOURCE)
annotation class CountType {
    companion object {
        const val INFINITE = "infinite"
        const val BINARY = "binary"
    }
}
