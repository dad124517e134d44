package com.zomato.chatsdk.curator

import com.zomato.ui.atomiclib.utils.rv.data.SpacingConfiguration

/**
 * Spacing that the chat's snippet lists give their items.
 */
object SnippetCurator {

    /**
     * Sets only the left and right spacing; top and bottom stay unset.
     */
    fun getSpacingConfigHolder(left: Int, right: Int): SpacingConfiguration =
        object : SpacingConfiguration {
            override val leftSpacing: Int = left
            override val rightSpacing: Int = right
        }
}
