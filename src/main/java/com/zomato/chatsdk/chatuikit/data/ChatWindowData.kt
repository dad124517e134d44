package com.zomato.chatsdk.chatuikit.data

import com.zomato.ui.atomiclib.utils.rv.data.UniversalRvData

/** A row of the chat window that is no message: a date header or the pagination loader. */
interface ChatWindowData : UniversalRvData
