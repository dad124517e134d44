/*
 * Formats a Double to fixed decimals, logging failures and returning an empty string.
 */
package com.zomato.performance.utils

fun Double.toFixed(decimals: Int, exceptionLogger: PerfExceptionLogger? = null) = try {
    String.format("%.${decimals}f", this)
} catch (e: Throwable) {
    exceptionLogger?.logException(e)
    ""
}
