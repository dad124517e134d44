/*
 * Holds the content shown for one option: buttons, text labels, an optional action, snippet items
 * and secondary actions. It exposes the secondary actions through SecondaryClickActionsProvider by
 * overriding its property.
 */
package com.zomato.chatsdk.chatcorekit.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zomato.ui.atomiclib.data.action.ActionItemData
import com.zomato.ui.atomiclib.data.text.TextData
import com.zomato.ui.atomiclib.snippets.SecondaryClickActionsProvider
import com.zomato.ui.lib.snippets.SnippetResponseData
import java.io.Serializable

/**
 * The null defaults apply only when Kotlin code calls the constructor. secondary_actions is the
 * one snake_case key in these classes.
 */
data class ZiaViewContentData(@Expose @SerializedName("buttons") val buttons: List<ZiaViewContentButton>?,
                              @Expose @SerializedName("labels") val labels: List<TextData>?,
                              @Expose @SerializedName("action") val action: ChatBaseAction? = null,
                              @Expose @SerializedName("items") val items: List<SnippetResponseData>?,
                              @Expose @SerializedName("secondary_actions") override val secondaryClickActions: List<ActionItemData>? = null):
    Serializable, SecondaryClickActionsProvider
