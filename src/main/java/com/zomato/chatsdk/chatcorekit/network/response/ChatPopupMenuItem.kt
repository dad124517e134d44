/*
 * One popup menu entry parsed from JSON: "label" gives its text and "action" its ChatBaseAction,
 * and either may be null.
 */
package com.zomato.chatsdk.chatcorekit.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class ChatPopupMenuItem(
    @SerializedName("label")
    @Expose
    val label: String? = null,
    @SerializedName("action")
    @Expose
    val action: ChatBaseAction? = null,
): Serializable
