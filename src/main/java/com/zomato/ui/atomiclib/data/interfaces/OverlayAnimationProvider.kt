/*
 * Exposes a mutable overlay animation plus a mutable interaction flag that implementers must both
 * provide.
 */
package com.zomato.ui.atomiclib.data.interfaces

import com.zomato.ui.atomiclib.data.image.AnimationData

interface OverlayAnimationProvider {

    var overlayAnimation: AnimationData?

    var hasInteracted: Boolean
}
