/*
 * Each constant fixes one side's bubble layout, and only the gravity, the tail drawable and the
 * side paddings differ between them: the normal and centred backgrounds are both chat_bubble_bg,
 * and header padding is base on both sides for every owner. In each padding pair the wider space
 * lies on the side opposite the bubble's gravity.
 */
package com.zomato.chatsdk.chatuikit.data

import android.view.Gravity
import com.zomato.chatsdk.chatuikit.R
import com.zomato.ui.atomiclib.data.config.LayoutConfigData

/**
 * Who wrote a message. Each side gives its bubbles' gravity, tail side, backgrounds (drawable
 * resources) and paddings (dimension resources); receivers sit at the start, senders at the end.
 */
enum class OwnerType(
    val gravity: Int,
    val tailDirection: Int,
    val normalBackground: Int,
    val tailedBackground: Int,
    val normalCenteredBackground: Int,
    val paddingConfig: LayoutConfigData,
    val paddingConfigBubbleV2: LayoutConfigData,
    val headerPaddingConfig: LayoutConfigData
) {
    /**
     * Start-aligned with the start tail; the page-side end padding, or loose for the V2 bubble,
     * keeps the bubble away from the far edge.
     */
    RECEIVER(
        Gravity.START, Gravity.START,
        R.drawable.chat_bubble_bg, R.drawable.chat_bubble_tail_start_bg, R.drawable.chat_bubble_bg,
        LayoutConfigData(paddingStart = R.dimen.sushi_spacing_base, paddingEnd = R.dimen.sushi_spacing_page_side),
        LayoutConfigData(paddingStart = R.dimen.sushi_spacing_base, paddingEnd = R.dimen.sushi_spacing_loose),
        LayoutConfigData(paddingStart = R.dimen.sushi_spacing_base, paddingEnd = R.dimen.sushi_spacing_base)
    ),
    /**
     * Mirror of RECEIVER: end gravity, end tail, and the wide padding moved to the start.
     */
    SENDER(
        Gravity.END, Gravity.END,
        R.drawable.chat_bubble_bg, R.drawable.chat_bubble_tail_end_bg, R.drawable.chat_bubble_bg,
        LayoutConfigData(paddingStart = R.dimen.sushi_spacing_page_side, paddingEnd = R.dimen.sushi_spacing_base),
        LayoutConfigData(paddingStart = R.dimen.sushi_spacing_loose, paddingEnd = R.dimen.sushi_spacing_base),
        LayoutConfigData(paddingStart = R.dimen.sushi_spacing_base, paddingEnd = R.dimen.sushi_spacing_base)
    ),
    /**
     * Same values as RECEIVER, so these sender bubbles still sit at the start with a start tail.
     */
    ZIA_SENDER(
        Gravity.START, Gravity.START,
        R.drawable.chat_bubble_bg, R.drawable.chat_bubble_tail_start_bg, R.drawable.chat_bubble_bg,
        LayoutConfigData(paddingStart = R.dimen.sushi_spacing_base, paddingEnd = R.dimen.sushi_spacing_page_side),
        LayoutConfigData(paddingStart = R.dimen.sushi_spacing_base, paddingEnd = R.dimen.sushi_spacing_loose),
        LayoutConfigData(paddingStart = R.dimen.sushi_spacing_base, paddingEnd = R.dimen.sushi_spacing_base)
    )
}
