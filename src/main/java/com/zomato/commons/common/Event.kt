/*
 * Wraps a value so that getContentIfNotHandled returns it once and null afterwards, while
 * peekContent always returns it.
 */
package com.zomato.commons.common

class Event<out T>(private val content: T) {
    var handled = false

    fun getContentIfNotHandled(): T? {
        return when {
            handled -> null
            else -> {
                handled = true
                content
            }
        }
    }

    fun peekContent(): T = content

    fun getHasBeenHandled(): Boolean = handled
}
