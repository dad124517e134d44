/*
 * Describes one row of a static chat listing: a title, a subtitle, right-aligned text, and
 * settings for the background, border, spacing, corners and item spacing. The title and subtitle
 * override TitleInterface and SubtitleInterface, so generic binding code can read them without
 * knowing this type. Spacing, corner radius and item spacing are var, so they can be adjusted
 * after the item is created.
 */
package com.zomato.chatsdk.chatuikit.snippets.data

import androidx.annotation.Keep
import com.zomato.chatsdk.chatuikit.helpers.DynamicThemeComponent
import com.zomato.ui.atomiclib.data.ColorData
import com.zomato.ui.atomiclib.data.config.SpacingConfigData
import com.zomato.ui.atomiclib.data.image.Border
import com.zomato.ui.atomiclib.data.interfaces.IdentifierInterface
import com.zomato.ui.atomiclib.data.interfaces.SnippetCornerRadiusData
import com.zomato.ui.atomiclib.data.interfaces.SnippetCornerRadiusInterface
import com.zomato.ui.atomiclib.data.interfaces.SpacingConfigInterface
import com.zomato.ui.atomiclib.data.interfaces.SubtitleInterface
import com.zomato.ui.atomiclib.data.interfaces.TitleInterface
import com.zomato.ui.atomiclib.data.text.TextData
import com.zomato.ui.atomiclib.snippets.ItemSpacing
import com.zomato.ui.atomiclib.utils.rv.data.UniversalRvData
import com.zomato.ui.atomiclib.utils.rv.interfaces.ItemSpacingInterface
import java.io.Serializable

/**
 * All nine properties default to null, so a partial payload still constructs. The data class
 * equals and hashCode include the mutable var properties, so changing the spacing or corners of an
 * item already held in a hashed collection or diffed list changes its identity.
 */
@Keep
data class ChatStaticListingItemData(
    override val id: String? = null,
    override val titleData: TextData? = null,
    override val subtitleData: TextData? = null,
    val rightTextData: TextData? = null,
    val snippetBgColor: ColorData? = null,
    val snippetBorderData: Border? = null,
    override var spacingConfigData: SpacingConfigData? = null,
    override var snippetCornerRadiusData: SnippetCornerRadiusData? = null,
    override var itemSpacing: ItemSpacing? = null
) : Serializable, UniversalRvData, TitleInterface, SubtitleInterface,
    IdentifierInterface, SpacingConfigInterface, SnippetCornerRadiusInterface , ItemSpacingInterface , DynamicThemeComponent
