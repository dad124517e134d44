/*
 * Describes one action item tied to a message by a numeric client_id, with a title, a snippet_id
 * string and a separate chat bubble title. Every property defaults to null, so Kotlin also
 * provides a no-argument constructor.
 */
package com.zomato.chatsdk.chatcorekit.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zomato.ui.atomiclib.data.text.TextData
import java.io.Serializable

data class MessageClientIdActionItemData(

    @Expose
    @SerializedName("client_id")
    val clientId: Int? = null,

    @Expose
    @SerializedName("title")
    val title: TextData? = null,

    @Expose
    @SerializedName("snippet_id")
    val snippetId: String? = null,

    @Expose
    @SerializedName("chat_bubble_title")
    val chatBubbleTitle: TextData? = null

) : Serializable
