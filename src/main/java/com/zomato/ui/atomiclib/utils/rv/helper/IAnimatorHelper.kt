package com.zomato.ui.atomiclib.utils.rv.helper

/**
 * By default items scale-animate and keep the standard click-state handling.
 */
interface IAnimatorHelper {
    // Whether a scale animation should be added to this item.
    fun shouldAddScaleAnimation() = true

    // Set this to true to override the click state behaviour for a view holder and have full control of animations.
    fun shouldOverrideStateListProtocol() = false
}
