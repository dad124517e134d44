package com.zomato.ui.atomiclib.molecules

/**
 * Logged when a Lottie composition can't be set on a view; the cause is the original failure.
 */
class LottieCompositionException(message: String, cause: Throwable) : Exception(message, cause)
