/*
 * Holds one parsed block of a chat item-selection snippet: an optional header, a background
 * colour, the selectable items and an id. Gson fills it from the snake_case JSON keys, and UI code
 * can read it through the background-colour and identifier interfaces.
 */
package com.zomato.chatsdk.chatcorekit.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zomato.ui.atomiclib.data.ColorData
import com.zomato.ui.atomiclib.data.interfaces.BackgroundColorProvider
import com.zomato.ui.atomiclib.data.interfaces.IdentifierInterface
import java.io.Serializable

/**
 * Every field is nullable and defaults to null, so keys missing from the payload stay null.
 * bgColor is a var, so it can be replaced after parsing.
 */
data class ChatItemSelectionSnippetContent(
    @SerializedName("header_container")
    @Expose
    val headerContainer: HeaderContainerContent? = null,
    @SerializedName("bg_color")
    @Expose
    override var bgColor: ColorData? = null,
    @SerializedName("items")
    @Expose
    val items: List<ItemSelectionV2SnippetData>? = null,
    @SerializedName("id")
    @Expose
    override val id: String? = null,
) : Serializable, BackgroundColorProvider, IdentifierInterface
