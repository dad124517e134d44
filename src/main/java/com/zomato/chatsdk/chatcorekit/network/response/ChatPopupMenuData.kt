/*
 * Pairs popup menu actions from JSON with the view that the popup is anchored to.
 */
package com.zomato.chatsdk.chatcorekit.network.response

import android.view.View
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.lang.ref.WeakReference

data class ChatPopupMenuData(
    @SerializedName("actions")
    @Expose
    val actions: List<ChatPopupMenuItem>? = null,
    var anchorView: WeakReference<View>? = null
) : Serializable
