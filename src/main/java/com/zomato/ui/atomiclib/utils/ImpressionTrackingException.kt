package com.zomato.ui.atomiclib.utils

/**
 * Data-class Throwable, not an Exception, carrying only a nullable message that equality compares.
 */
data class ImpressionTrackingException(override val message: String?) : Throwable(message)
