/*
 * Groups several item-selection sections into one snippet, with a shared bottom button, background
 * colour and id. Each section reuses the single-section content type, so it has its own header,
 * items, colour and id.
 */
package com.zomato.chatsdk.chatcorekit.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zomato.ui.atomiclib.data.ColorData
import com.zomato.ui.atomiclib.data.button.ButtonData
import com.zomato.ui.atomiclib.data.interfaces.BackgroundColorProvider
import com.zomato.ui.atomiclib.data.interfaces.IdentifierInterface
import java.io.Serializable

/**
 * A null or empty sections list gives no sections. The outer bgColor and each section's bgColor
 * are separate fields.
 */
data class ChatMultiItemSelectionSnippetContent(
    @SerializedName("sections")
    @Expose
    val sections: List<ChatItemSelectionSnippetContent>? = null,
    @SerializedName("bottom_button")
    @Expose
    val bottomButton: ButtonData? = null,
    @SerializedName("bg_color")
    @Expose
    override var bgColor: ColorData? = null,
    @SerializedName("id")
    @Expose
    override val id: String? = null,
) : Serializable, IdentifierInterface, BackgroundColorProvider
