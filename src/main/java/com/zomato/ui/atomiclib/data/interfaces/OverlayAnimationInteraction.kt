/*
 * Offers an overlay animation click callback whose default body does nothing, so implementers
 * override it only when needed.
 */
package com.zomato.ui.atomiclib.data.interfaces

import com.zomato.ui.atomiclib.utils.rv.data.UniversalRvData

interface OverlayAnimationInteraction {
    fun onOverlayAnimationClick(data: UniversalRvData? = null) {}
}
