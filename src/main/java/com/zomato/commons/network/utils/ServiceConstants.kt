/*
 * Holds two platform identifier strings in the interface's named companion.
 */
package com.zomato.commons.network.utils

interface ServiceConstants {
    companion object Companion {
        const val android = "android"
        const val androidMarketType = "android_market"
    }
}
