package com.zomato.chatsdk.chatuikit.data

/** Marks what a bot (Zia) message shows: the bubble itself and its interactive children. */
interface ZiaBaseUIData
