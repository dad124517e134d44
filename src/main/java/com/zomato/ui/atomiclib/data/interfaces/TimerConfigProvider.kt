/*
 * Exposes an optional timer type string that implementers report.
 */
package com.zomato.ui.atomiclib.data.interfaces

interface TimerConfigProvider {
    fun getTimerType(): String?
}
