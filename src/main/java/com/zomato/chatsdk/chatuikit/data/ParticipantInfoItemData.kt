/*
 * A participant list row: fixed owner data and subtitle, plus online status and topic, both
 * mutable and nullable.
 */
package com.zomato.chatsdk.chatuikit.data

import com.zomato.ui.atomiclib.data.text.TextData
import com.zomato.ui.atomiclib.utils.rv.data.UniversalRvData

data class ParticipantInfoItemData(
    val userData: OwnerData,
    val subtitle: TextData,
    var isOnline: Boolean?,
    var userTopic: String?
): UniversalRvData
