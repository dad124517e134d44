/*
 * Names the kind of file held by a picked local media item.
 */
package com.zomato.chatsdk.chatuikit.data

enum class LocalMediaType { IMAGE, VIDEO, PDF, FILE, AUDIO }
