package com.zomato.commons.network

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget

/**
 * Annotation to mark methods for curl logging
 * @property shouldLogResponseBody Whether to log response body (default: false)
 */
@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
annotation class CurlLogger(
    val shouldLogResponseBody: Boolean = false
)
