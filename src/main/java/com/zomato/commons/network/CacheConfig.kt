package com.zomato.commons.network

import java.io.File

/**
 * Configuration for HTTP cache
 * @property isCachingEnabled Enable/disable caching
 * @property cacheDirectory Directory for cache storage
 * @property cacheSize Maximum cache size in bytes (default: 10MB)
 */
data class CacheConfig(
    val isCachingEnabled: Boolean = false,
    val cacheDirectory: File? = null,
    val cacheSize: Long = 10 * 1024 * 1024
)
