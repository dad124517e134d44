/*
 * Callback pair reporting a typed response or an optional failure.
 */
package com.zomato.commons.network

interface ResponseCallback<T> {

  fun onSuccess(response: T)

  fun onFailure(throwable: Throwable? = null)
}
