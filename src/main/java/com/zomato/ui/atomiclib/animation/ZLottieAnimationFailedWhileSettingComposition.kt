package com.zomato.ui.atomiclib.animation

/**
 * Logged when a loaded Lottie composition can't be set on its view.
 */
data class ZLottieAnimationFailedWhileSettingComposition(override val message: String?) : Throwable(message)
