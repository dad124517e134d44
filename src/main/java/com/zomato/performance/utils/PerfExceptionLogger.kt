/*
 * Receives exceptions from performance code, and the default implementation ignores them.
 */
package com.zomato.performance.utils

interface PerfExceptionLogger {
    fun logException(e: Throwable) {}
}
