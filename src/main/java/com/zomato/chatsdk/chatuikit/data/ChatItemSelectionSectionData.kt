package com.zomato.chatsdk.chatuikit.data

import com.zomato.ui.atomiclib.data.ColorData
import com.zomato.ui.atomiclib.data.config.SpacingConfigData
import java.io.Serializable

/** One section of a multi-item selection: its header and the items chosen with steppers. */
data class ChatItemSelectionSectionData(
    val headerContainerData: HeaderContainerData? = null,
    val items: List<ItemSelectionV2Data>? = null,
    val sectionBgColor: ColorData? = null,
    val spacingConfigData: SpacingConfigData? = null,
    val sectionIdentifier: String? = null
) : Serializable
