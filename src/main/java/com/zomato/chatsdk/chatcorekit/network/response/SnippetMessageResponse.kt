/*
 * Wraps a snippet message's list, read from the JSON key snippet_list and exposed as items through
 * SnippetListInterface.
 */
package com.zomato.chatsdk.chatcorekit.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zomato.ui.lib.data.interfaces.SnippetListInterface
import com.zomato.ui.lib.snippets.SnippetResponseData
import java.io.Serializable

/**
 * items is non-null in Kotlin, but Gson can still leave it null when snippet_list is absent.
 */
data class SnippetMessageResponse(
    @Expose
    @SerializedName("snippet_list")
    override val items: List<SnippetResponseData>
) : Serializable, SnippetListInterface {
    override fun toString(): String {
        return StringBuilder("SnippetMessageResponse(items=").append(items).append(')').toString()
    }
}
