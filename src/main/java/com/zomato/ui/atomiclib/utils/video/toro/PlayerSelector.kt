package com.zomato.ui.atomiclib.utils.video.toro

import com.zomato.ui.atomiclib.utils.video.toro.widget.Container

/**
 * Picks, from the players that may play (in list order), those that do.
 */
interface PlayerSelector {
    fun select(container: Container, items: MutableList<ToroPlayer>): MutableCollection<ToroPlayer>

    fun reverse(): PlayerSelector

    companion object {
        /** Plays the first player only. */
        @JvmField
        val DEFAULT: PlayerSelector = object : PlayerSelector {
            override fun select(container: Container, items: MutableList<ToroPlayer>): MutableCollection<ToroPlayer> =
                items.take(1).toMutableList()

            override fun reverse(): PlayerSelector = this
        }
    }
}
