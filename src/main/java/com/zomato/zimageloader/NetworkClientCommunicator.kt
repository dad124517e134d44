/*
 * ZGlideModule reads this from the application context; only okHttpClient must be supplied, the
 * rest default to null, false or no-op.
 */
package com.zomato.zimageloader

import okhttp3.OkHttpClient

interface NetworkClientCommunicator {
    val okHttpClient: OkHttpClient
    val diskCacheSizeInMbs: Int? get() = null
    fun onGlideUncaughtThrowable(throwable: Throwable) {}
    fun shouldEnableUncaughtHandler(): Boolean = false
    val crossFadeConfig: CrossFadeConfig? get() = null
}
