package com.zomato.chatsdk.utils.helpers

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zomato.ui.atomiclib.data.text.TextData
import java.io.Serializable

/** One chosen item of an item-selection sheet, with how many were chosen. */
data class ItemSelectionMap(
    @Expose @SerializedName("id") val id: String,
    @Expose @SerializedName("count") val count: Int,
    @Expose @SerializedName("title") val title: TextData?,
    @Expose @SerializedName("subtitle") val subtitle: TextData?,
    @Expose @SerializedName("subtitle2") val subtitle2: TextData?
) : Serializable

/** The additional payload a form submission carries for an item-selection sheet: its chosen items. */
data class BuilderSnippetPayloadMap(
    @Expose @SerializedName("selected_items") val selectedItems: List<ItemSelectionMap>
) : Serializable
