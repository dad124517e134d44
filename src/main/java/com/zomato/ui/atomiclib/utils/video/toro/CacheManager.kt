package com.zomato.ui.atomiclib.utils.video.toro

/**
 * Keys under which a Container keeps each player's playback info while its row is recycled.
 */
interface CacheManager {
    fun getKeyForOrder(order: Int): Any?

    fun getOrderForKey(key: Any): Int?

    companion object {
        /** Keys players by their order in the list. */
        @JvmField
        val DEFAULT: CacheManager = object : CacheManager {
            override fun getKeyForOrder(order: Int): Any = order

            override fun getOrderForKey(key: Any): Int? = key as? Int
        }
    }
}
