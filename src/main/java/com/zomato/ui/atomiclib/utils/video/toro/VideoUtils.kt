/*
 * Holds the play threshold and a selector that keeps every player whose visible area offset in the
 * container is above that threshold.
 */
package com.zomato.ui.atomiclib.utils.video.toro

import com.zomato.ui.atomiclib.utils.video.toro.widget.Container

object VideoUtils {
    val ALL_VISIBLE_SELECTOR : PlayerSelector  = object : PlayerSelector {
        // The filter does not depend on order, so reversing just returns the same selector.
        override fun reverse(): PlayerSelector {
            return this
        }

        override fun select(
            container: Container,
            items: MutableList<ToroPlayer>
        ): MutableCollection<ToroPlayer> {
            val result = ArrayList<ToroPlayer>()
            // The comparison is strict, so an offset of exactly 0.65 is not selected; kept players
            // stay in input order.
            for (player in items) if (ToroUtil.visibleAreaOffset(player,container) > MAX_AREA) result.add(player)
            return result
        }
    }
    // amount of visible area needed to trigger play
    const val MAX_AREA = 0.65
}
