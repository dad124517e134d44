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

/**
 * Each rule checks the item type at the adapter's current position on every call, so spacing
 * follows changes to the list.
 */
internal class ChatSpacingConfigurationProvider2(adapter: UniversalAdapter) :
    BaseSpacingConfigurationProvider(
        pageEdgeSpacing = {
            ResourceUtils.getDimensionPixelOffset(R.dimen.sushi_spacing_page_side)
        },
        edgeSpacingRequired = { index ->
            adapter.items.getSafely(index) is ChatMultiItemSelectionSnippetData
        },
        addTopSpacing = { position ->
            adapter.items.getSafely(position) is ZRadioButton3Data
        },
        addBottomSpacing = { position ->
            adapter.items.getSafely(position) is ChatMultiItemSelectionSnippetData
        },
        changeSpacingAtBottom = { index ->
            if (adapter.items.getSafely(index) is ChatMultiItemSelectionSnippetData) {
                // Multi-item selection snippets get base bottom spacing. Every other row gets
                // femto.
                ResourceUtils.getDimensionPixelOffset(R.dimen.sushi_spacing_base)
            } else {
                ResourceUtils.getDimensionPixelOffset(R.dimen.sushi_spacing_femto)
            }
        },
        changeExtraSpacing = { position -> ResourceUtils.getDimensionPixelOffset(R.dimen.sushi_spacing_extra) },
        changeExtraSpacingForViewHolder = { vh ->
            if (vh.itemView is ZV2ImageTextSnippetType22) {
                // Only ZV2ImageTextSnippetType22 views get extra spacing here. Every other view
                // holder returns null.
                ResourceUtils.getDimensionPixelOffset(R.dimen.sushi_spacing_extra)
            } else null
        },
        shouldDoPriorityExtraBottomSpacing = { vh ->
            vh is ItemDecorationSpacingHelperOnRemovalAnimation
        },
        customBottomSpacing = { _, _, _, _ -> null },
        customSpacingPair = { _, _, _, _, _ -> null }
    )
