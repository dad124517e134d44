package com.zomato.chatsdk.chatuikit.data

import com.zomato.ui.atomiclib.data.button.ButtonData
import com.zomato.ui.atomiclib.snippets.ItemSpacing
import com.zomato.ui.atomiclib.utils.rv.data.UniversalRvData
import java.io.Serializable

/** A bot message that lets the user pick quantities of items in sections, then press a button. */
data class ChatMultiItemSelectionSnippetData(
    val sections: List<ChatItemSelectionSectionData>? = null,
    val bottomButton: ButtonData? = null,
    val itemSpacing: ItemSpacing? = null,
    val snippetIdentifier: String? = null
) : UniversalRvData, Serializable
