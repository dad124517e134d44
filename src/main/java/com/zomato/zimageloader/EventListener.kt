/*
 * Callbacks for failed loads, cache use and exceptions; cache reporting is optional.
 */
package com.zomato.zimageloader

interface EventListener {
    fun onLoadFailed(imageUri: String, error: Exception, extraInfo: List<Throwable>?)
    fun recordCacheUsage(uri: String, fromCache: Boolean) {}
    fun onException(throwable: Throwable)
}
