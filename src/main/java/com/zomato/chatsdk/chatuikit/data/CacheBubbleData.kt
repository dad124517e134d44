package com.zomato.chatsdk.chatuikit.data

/** Media that can be kept in the local cache: its local path and its cache key. */
interface CacheBubbleData {
    var path: String
    var key: String?
}
