package com.zomato.chatsdk.chatuikit.helpers

import com.zomato.chatsdk.chatuikit.R

/** A sent message's state, with the icon-font glyph that shows it. */
enum class DeliveryStatus(val deliveryIcon: Int) {
    SENDING(R.string.icon_font_clock),
    SENT(R.string.icon_font_tick),
    DELIVERED(R.string.icon_font_double_tick),
    READ(R.string.icon_font_double_tick),
    FAILED(R.string.icon_font_error)
}
