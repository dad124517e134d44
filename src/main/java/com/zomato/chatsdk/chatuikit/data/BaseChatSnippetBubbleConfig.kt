/*
 * Carries optional spacing and border styling for a chat snippet bubble. Both values default to
 * null.
 */
package com.zomato.chatsdk.chatuikit.data

import com.zomato.ui.atomiclib.data.config.SpacingConfigData
import com.zomato.ui.atomiclib.data.image.Border

import java.io.Serializable

data class BaseChatSnippetBubbleConfig(
    val spacingConfigData: SpacingConfigData? = null,
    val border : Border ? = null
) : Serializable
