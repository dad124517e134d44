package com.zomato.commons.network.certificatePinning

/**
 * Reported when the encrypted SSL preferences could not be opened within the allowed tries.
 */
class SslPrefsRetryExceededException(cause: Throwable) : Exception(cause)
