/*
 * Row data for one attachment option that implements UniversalRvData, so it can sit in the same
 * lists as other such items.
 */
package com.zomato.chatsdk.chatuikit.molecules.data

import com.zomato.ui.atomiclib.data.IconData
import com.zomato.ui.atomiclib.data.text.TextData
import com.zomato.ui.atomiclib.utils.rv.data.UniversalRvData

/**
 * mediaIconsConfig defaults to null, and because this is a data class, equality compares all four
 * fields.
 */
data class AttachmentIconData(
    val iconType: AttachmentIcon,
    val icon: IconData?,
    val title: TextData?,
    val mediaIconsConfig: MediaIconsConfig? = null
) : UniversalRvData
