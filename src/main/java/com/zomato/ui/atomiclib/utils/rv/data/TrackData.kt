package com.zomato.ui.atomiclib.utils.rv.data

/**
 * An item that logs an impression each time its view attaches, while shouldTrack says so.
 */
interface TrackData {
    fun shouldTrack(): Boolean

    fun trackImpression(position: Int)
}
