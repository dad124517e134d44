/*
 * Models a listing snippet read from JSON: an id, a list of snippet items, and the colours from
 * bg_color and snippet_bg_color. It gives its id to IdentifierInterface and its bg_color colour to
 * BackgroundColorProvider.
 */
package com.zomato.chatsdk.chatcorekit.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zomato.ui.atomiclib.data.ColorData
import com.zomato.ui.atomiclib.data.interfaces.BackgroundColorProvider
import com.zomato.ui.atomiclib.data.interfaces.IdentifierInterface

import java.io.Serializable

/**
 * Every field defaults to null, so a missing key or a no-argument call leaves it null.
 */
data class ChatGenericListingSnippetResponse(
    @Expose
    @SerializedName("id")
    val snippetId: String? = null,
    @Expose
    @SerializedName("items")
    val items: List<ChatSnippetResponseData>? = null,
    @Expose
    @SerializedName("bg_color")
    override var bgColor: ColorData? = null,
    @Expose
    @SerializedName("snippet_bg_color")
    val snippetBgColor: ColorData? = null
) : Serializable, IdentifierInterface, BackgroundColorProvider {

    /**
     * The JSON "id" is read into snippetId; id answers with it.
     */
    override val id: String?
        get() = snippetId

    /**
     * Labels snippetId as id to match the JSON key, e.g.
     * ChatGenericListingSnippetResponse(id=null, items=null, bgColor=null, snippetBgColor=null).
     */
    override fun toString(): String = "ChatGenericListingSnippetResponse(" +
            "id=$snippetId, " +
            "items=$items, " +
            "bgColor=$bgColor, " +
            "snippetBgColor=$snippetBgColor)"
}
