/*
 * Holds the data that ZSeparatorWithText binds: one separator config read from the "separator"
 * JSON key, plus the background colour and item spacing required by the list interfaces it
 * implements.
 */
package com.zomato.ui.lib.organisms.separator.textseparator

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zomato.ui.atomiclib.data.ColorData
import com.zomato.ui.atomiclib.data.interfaces.BackgroundColorProvider
import com.zomato.ui.atomiclib.snippets.BaseSnippetData
import com.zomato.ui.atomiclib.snippets.ItemSpacing
import com.zomato.ui.atomiclib.snippets.SnippetConfigSeparator
import com.zomato.ui.atomiclib.utils.rv.data.UniversalRvData
import com.zomato.ui.atomiclib.utils.rv.interfaces.ItemSpacingInterface

/**
 * Only separator carries Gson annotations; bgColor and itemSpacing have no JSON key and start as
 * null.
 */
data class ZSeparatorWithTextData(
    @Expose
    @SerializedName("separator")
    val separator: SnippetConfigSeparator?,

    override var bgColor: ColorData? = null,

    override var itemSpacing: ItemSpacing? = null
) : BaseSnippetData(), UniversalRvData, BackgroundColorProvider, ItemSpacingInterface
