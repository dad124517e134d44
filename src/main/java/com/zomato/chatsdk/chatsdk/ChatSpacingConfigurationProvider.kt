/*
 * Supplies chat list spacing rules to BaseSpacingConfigurationProvider as six position-based
 * lambdas built in the companion object. Each lambda looks up the adapter's items by position when
 * it is called, so the result follows the list's current contents. The start value serves as the
 * fallback spacing, and only icon-text snippets, selection items and text separators get special
 * handling.
 */
package com.zomato.chatsdk.chatsdk

import com.zomato.chatsdk.R
import com.zomato.chatsdk.chatuikit.data.ItemSelectionV2Data
import com.zomato.chatsdk.chatuikit.init.ChatUiKit
import com.zomato.ui.atomiclib.utils.getSafely
import com.zomato.ui.atomiclib.utils.rv.adapter.UniversalAdapter
import com.zomato.ui.atomiclib.utils.rv.helper.BaseSpacingConfigurationProvider
import com.zomato.ui.lib.organisms.separator.textseparator.ZSeparatorWithTextData
import com.zomato.ui.lib.organisms.snippets.icontext.ZIconTextSnippetType1Data

/**
 * This provider takes care of the spacing between the items of the universal adapter
 */
class ChatSpacingConfigurationProvider(adapter: UniversalAdapter, start : Int) :
    BaseSpacingConfigurationProvider(
        passThrough(start),
        isSnippetOrSelection(adapter),
        isSpacingEligible(adapter),
        isSelectionBeforeSnippet(adapter),
        defaultSpacing(start),
        computeSpacing(adapter, start)
    ) {

    companion object {
        /**
         * True only for the three item types that receive custom spacing.
         */
        private fun isSpacingEligible(adapter: UniversalAdapter) = { position: Int ->
            val item = getSafely(adapter.items, position)
            (item is ZIconTextSnippetType1Data) || (item is ItemSelectionV2Data) || (item is ZSeparatorWithTextData)
        }

        /**
         * Marks a selection item that is followed by a snippet or by nothing; a null next item
         * also qualifies.
         */
        private fun isSelectionBeforeSnippet(adapter: UniversalAdapter) = { position: Int ->
            val item = getSafely(adapter.items, position)
            val nextItem = getSafely(adapter.items, position + 1)
            (item is ItemSelectionV2Data) && (nextItem == null || nextItem is ZIconTextSnippetType1Data)
        }

        /**
         * Ignores the position and always returns start.
         */
        private fun passThrough(start: Int): (Int) -> Int = {
            start
        }

        private fun isSnippetOrSelection(adapter: UniversalAdapter) = { position: Int ->
            val item = getSafely(adapter.items, position)
            (item is ZIconTextSnippetType1Data) || (item is ItemSelectionV2Data)
        }
        /**
         * Ignores both the position and start, and returns the fixed dimen_10 offset.
         */
        private fun defaultSpacing(start: Int): (Int) -> Int = {
            ChatUiKit.getDimensionPixelOffset(R.dimen.dimen_10)
        }
        /**
         * Picks the spacing from the item's type and the type of the item before it; for example,
         * a snippet after a selection gets sushi_spacing_loose, while a snippet after anything
         * else gets start.
         */
        private fun computeSpacing(adapter: UniversalAdapter, start: Int): (Int) -> Int = { position ->
            val currentElementData = getSafely(adapter.items, position)
            val previousElementData = getSafely(adapter.items, position - 1)

            when (currentElementData) {
                is ItemSelectionV2Data -> {
                    ChatUiKit.getDimensionPixelOffset(R.dimen.dimen_10)
                }
                is ZIconTextSnippetType1Data -> {
                    if (previousElementData is ItemSelectionV2Data) {
                        // Add spacing above snippet following selection
                        (ChatUiKit.getDimensionPixelOffset(R.dimen.sushi_spacing_loose))
                    } else {
                        start
                    }
                }
                is ZSeparatorWithTextData -> {
                    // A separator directly after a snippet uses sushi_spacing_base; after any
                    // other item it uses dimen_10.
                    if (previousElementData is ZIconTextSnippetType1Data) {
                        ChatUiKit.getDimensionPixelOffset(R.dimen.sushi_spacing_base)
                    } else {
                        ChatUiKit.getDimensionPixelOffset(R.dimen.dimen_10)
                    }
                }
                else -> {
                    start
                }
            }
        }

    }
}
