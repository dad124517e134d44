/*
 * Supplies RecyclerView item spacing for a chat list by passing lambdas to
 * BaseSpacingConfigurationProvider. Each lambda decides from the adapter item at a position or
 * from the view holder. Items are read with getSafely, so an out-of-range position yields null and
 * fails every type check. Multi-item selection snippets get offset, bottom padding and base bottom
 * spacing. Radio button type 3 items get top padding, and image-text type 22 views get extra
 * bottom spacing. The row and edge spacing lambdas return null for every row.
 */
package com.zomato.chatsdk.chatsdk

import com.zomato.chatsdk.R
import com.zomato.chatsdk.chatuikit.data.ChatMultiItemSelectionSnippetData
import com.zomato.commons.helpers.ResourceUtils
import com.zomato.ui.atomiclib.data.radiobutton.type3.ZRadioButton3Data
import com.zomato.ui.atomiclib.utils.getSafely
import com.zomato.ui.atomiclib.utils.rv.adapter.UniversalAdapter
import com.zomato.ui.atomiclib.utils.rv.helper.BaseSpacingConfigurationProvider
import com.zomato.ui.atomiclib.utils.rv.interfaces.ItemDecorationSpacingHelperOnRemovalAnimation
import com.zomato.ui.lib.organisms.snippets.imagetext.v2Type22.ZV2ImageTextSnippetType22

internal class ChatSpacingConfigurationProvider2(adapter: UniversalAdapter) :
    BaseSpacingConfigurationProvider(
        betweenSpacing = {
            ResourceUtils.getDimensionPixelOffset(R.dimen.sushi_spacing_page_side)
        },
        shouldApplyOffset = { index ->
            adapter.items.getSafely(index) is ChatMultiItemSelectionSnippetData
        },
        shouldApplyTopPadding = { position ->
            adapter.items.getSafely(position) is ZRadioButton3Data
        },
        shouldApplyBottomPadding = { position ->
            adapter.items.getSafely(position) is ChatMultiItemSelectionSnippetData
        },
        conditionalBottomSpacing = { index ->
            if (adapter.items.getSafely(index) is ChatMultiItemSelectionSnippetData) {
                // Selection snippets get base spacing and every other item gets femto, an
                // out-of-range index included.
                ResourceUtils.getDimensionPixelOffset(R.dimen.sushi_spacing_base)
            } else {
                ResourceUtils.getDimensionPixelOffset(R.dimen.sushi_spacing_femto)
            }
        },
        conditionalTopSpacing = { position -> ResourceUtils.getDimensionPixelOffset(R.dimen.sushi_spacing_extra) },
        conditionBottomSpacingOnVH = { vh ->
            if (vh.itemView is ZV2ImageTextSnippetType22) {
                // Chosen from the view holder's item view rather than the adapter item; other
                // views return null.
                ResourceUtils.getDimensionPixelOffset(R.dimen.sushi_spacing_extra)
            } else null
        },
        applyOffsetOnVH = { vh ->
            vh is ItemDecorationSpacingHelperOnRemovalAnimation
        },
        bottomPaddingForRow = { _, _, _, _ -> null },
        conditionalEdgeSpacing = { _, _, _, _, _ -> null }
    )
