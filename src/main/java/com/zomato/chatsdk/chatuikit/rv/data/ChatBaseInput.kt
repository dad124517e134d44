package com.zomato.chatsdk.chatuikit.rv.data

import com.zomato.ui.atomiclib.utils.rv.data.UniversalRvData

/** One field of a chat form, named by its id. */
interface ChatBaseInput : UniversalRvData {
    val id: String?
}
