package com.zomato.kits.zcommonscore.base.interfaces

/**
 * A screen that handles the back press itself; true means it was handled.
 */
interface BackPressConsumer {
    fun onBackPress(): Boolean
}

/**
 * A bottom sheet that replaces the default dismiss on back press.
 */
interface BottomSheetBackPressConsumer {
    fun onBottomSheetBackPress()
}

/**
 * The parent (fragment or activity) of a BackPressConsumer fragment.
 */
interface BackPressPropagator
