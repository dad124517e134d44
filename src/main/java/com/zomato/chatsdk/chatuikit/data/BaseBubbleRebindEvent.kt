package com.zomato.chatsdk.chatuikit.data

/** Rebind payloads that a chat bubble handles without a full bind. */
enum class BaseBubbleRebindEvent { UPDATE_TAIL_AND_MARGIN, UPDATE_MESSAGE_BODY, UPDATE_DELIVERY_STATUS }
