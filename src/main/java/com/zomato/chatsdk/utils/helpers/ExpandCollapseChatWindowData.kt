package com.zomato.chatsdk.utils.helpers

import com.zomato.chatsdk.chatuikit.data.OwnerData
import com.zomato.ui.lib.snippets.SnippetResponseData
import java.io.Serializable

/**
 * A collapsible snippet list of a message, kept with its owner so the window can expand or
 * collapse it later.
 */
data class ExpandCollapseChatWindowData(
    val ownerData: OwnerData,
    val data: SnippetResponseData
) : Serializable
