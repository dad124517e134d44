package com.zomato.sushilib.init

import com.zomato.sushilib.init.providers.SushiLibBridgeProvider

/**
 * The design system's entry point: the host hands in its bridge once at start.
 */
object SushiLib {

    var bridgeProvider: SushiLibBridgeProvider? = null
        private set

    /**
     * A null provider keeps the one set before.
     */
    @JvmStatic
    fun initialize(provider: SushiLibBridgeProvider?) {
        provider?.let { bridgeProvider = it }
    }
}
