/*
 * A static listing row parsed from JSON. Its id, title and subtitle fill the overrides that
 * IdentifierInterface, TitleInterface and SubtitleInterface require, so generic code can read them
 * through those interfaces. The right_text and snippet_bg_color keys add a right-side text and a
 * background colour. Every field defaults to null.
 */
package com.zomato.chatsdk.chatcorekit.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zomato.ui.atomiclib.data.ColorData
import com.zomato.ui.atomiclib.data.interfaces.IdentifierInterface
import com.zomato.ui.atomiclib.data.interfaces.SubtitleInterface
import com.zomato.ui.atomiclib.data.interfaces.TitleInterface
import com.zomato.ui.atomiclib.data.text.TextData

import java.io.Serializable

data class ChatStaticListingItemSnippetResponse(
    @SerializedName("id")
    @Expose
    override val id: String? = null,

    @SerializedName("title")
    @Expose
    override val titleData: TextData? = null,

    @SerializedName("subtitle")
    @Expose
    override val subtitleData: TextData? = null,

    @SerializedName("right_text")
    @Expose
    val rightText: TextData? = null,

    @SerializedName("snippet_bg_color")
    @Expose
    val snippetBgColor: ColorData? = null,
    ): Serializable, TitleInterface, SubtitleInterface, IdentifierInterface
