/*
 * Runtime-visible marker annotation for functions, with no parameters.
 */
package com.zomato.commons.network

@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
annotation class Retry
