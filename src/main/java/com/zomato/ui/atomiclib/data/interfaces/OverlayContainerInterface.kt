/*
 * Exposes nullable overlay container data for implementing types to read.
 */
package com.zomato.ui.atomiclib.data.interfaces

import com.zomato.ui.atomiclib.data.OverlayContainerData

interface OverlayContainerInterface {
    val overlayContainerData: OverlayContainerData?
}
