package com.zomato.commons.common

/**
 * Marks a string that names the screen or flow a login was opened from.
 */
@Retention(AnnotationRetention.SOURCE)
@Target(AnnotationTarget.VALUE_PARAMETER, AnnotationTarget.PROPERTY, AnnotationTarget.TYPE)
annotation class Source
