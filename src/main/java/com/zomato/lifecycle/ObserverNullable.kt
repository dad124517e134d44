package com.zomato.lifecycle

/**
 * An observer whose value may be null, for the observe*Nullable extensions.
 */
fun interface ObserverNullable<T> {
    fun onChanged(value: T?)
}
