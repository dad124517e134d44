/*
 * Extension functions that drop a list's first or last element, doing nothing on an empty list and
 * logging any removal failure rather than throwing it.
 */
package com.zomato.commons.helpers

import com.zomato.commons.network.NetworkConfigHolder

fun <T> MutableList<T>.removeFirstItem() {
    if (isEmpty()) return

    try {
        this.removeAt(0)
    } catch (e: Throwable) {
        NetworkConfigHolder.networkCommunicator?.logAndPrintException(e)
    }
}

fun <T> MutableList<T>.removeLastItem() {
    if (isEmpty()) return

    try {
        this.removeAt(lastIndex)
    } catch (e: Throwable) {
        NetworkConfigHolder.networkCommunicator?.logAndPrintException(e)
    }
}
