/*
 * Holds the local media items to send with optional shared send options; nothing here stops the
 * list from being empty.
 */
package com.zomato.chatsdk.repositories.data

import com.zomato.chatsdk.chatuikit.data.LocalMediaItemData
import java.io.Serializable

data class SendMediaData(
    val imageList: List<LocalMediaItemData>,
    val sendMessageCommonData: SendMessageCommonData?
) : Serializable
