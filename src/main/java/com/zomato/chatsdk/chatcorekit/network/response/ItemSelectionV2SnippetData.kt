/*
 * Describes one selectable item row: left and placeholder images, title, two subtitles, bottom
 * text, a stepper, a bottom tag, a background color and a separator. Each of these is nullable and
 * mapped from its own JSON key. As UniversalRvData it can sit in recycler lists, and its id comes
 * through IdentifierInterface.
 */
package com.zomato.chatsdk.chatcorekit.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zomato.ui.atomiclib.data.ColorData
import com.zomato.ui.atomiclib.data.TagData
import com.zomato.ui.atomiclib.data.image.ImageData
import com.zomato.ui.atomiclib.data.interfaces.IdentifierInterface
import com.zomato.ui.atomiclib.data.text.TextData
import com.zomato.ui.atomiclib.snippets.SnippetConfigSeparatorType
import com.zomato.ui.atomiclib.utils.rv.data.UniversalRvData

data class ItemSelectionV2SnippetData(
    @SerializedName("left_image") @Expose val leftImage: ImageData? = null,
    @SerializedName("placeholder_image") @Expose val placeholderImage: ImageData? = null,
    @SerializedName("title") @Expose val title: TextData? = null,
    @SerializedName("subtitle") @Expose val subtitle: TextData? = null,
    @SerializedName("subtitle2") @Expose val subtitle2: TextData? = null,
    @SerializedName("bottom_text") @Expose val bottomTextData: TextData ? = null,
    @SerializedName("stepper") @Expose val itemSelectionStepperData: ItemSelectionV2SnippetStepperData? = null,
    @SerializedName("bottom_tag") @Expose val bottomTag: TagData? = null,
    @SerializedName("snippet_bg_color") @Expose val snippetBgColor: ColorData? = null,
    @SerializedName("bottom_separator") @Expose val bottomSeparator: SnippetConfigSeparatorType? = null,
    @SerializedName("id") @Expose override val id: String? = null,
    var updatedCount: Int? = null,
): UniversalRvData, IdentifierInterface
