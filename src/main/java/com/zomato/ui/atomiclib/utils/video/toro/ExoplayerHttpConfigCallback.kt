/*
 * Gives players optional HTTP headers and a user agent. By default each read returns a fresh empty
 * map and null.
 */
package com.zomato.ui.atomiclib.utils.video.toro

interface ExoplayerHttpConfigCallback {

    val additionalHeaders: MutableMap<String, String>
        get() = HashMap()
    val userAgent: String?
        get() = null
}
