/*
 * Immutable row data for one chat in a recycler list, built from texts, a subtitle icon, a group
 * picture, a delivery status and an unread count.
 */
package com.zomato.chatsdk.chatuikit.data

import com.zomato.chatsdk.chatuikit.helpers.DeliveryStatus
import com.zomato.ui.atomiclib.data.IconData
import com.zomato.ui.atomiclib.data.image.ImageData
import com.zomato.ui.atomiclib.data.text.TextData
import com.zomato.ui.atomiclib.utils.rv.data.UniversalRvData

/**
 * Only id must be non-null, and unreadCount is zero when not passed.
 */
data class ChatSnippetData(
    val id: String,
    val title: TextData?,
    val subtitle: TextData?,
    val prefixSubtitle: TextData?,
    val subtitleIcon: IconData?,
    val groupPicture: ImageData?,
    val deliveryStatus: DeliveryStatus?,
    val unreadCount: Int = 0
): UniversalRvData
