/*
 * A Throwable data class holding only a message, so equality and hashing depend on that message
 * alone.
 */
package com.zomato.ui.atomiclib.utils

data class PreSelectionParsingException(override val message: String?) : Throwable(message)
