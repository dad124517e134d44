/*
 * Holds the serializable data for a chat listing snippet that wraps a list of other recycler
 * items, together with styling for the snippet's background, border and corners. Through its
 * interfaces, shared code can read its id, component id, corner radius and background color. The
 * corner radius and bgColor are var, so they can be reassigned after construction.
 */
package com.zomato.chatsdk.chatuikit.snippets.data

import androidx.annotation.Keep
import com.zomato.chatsdk.chatuikit.helpers.ComponentIdInterface
import com.zomato.ui.atomiclib.data.ColorData
import com.zomato.ui.atomiclib.data.image.Border
import com.zomato.ui.atomiclib.data.interfaces.BackgroundColorProvider
import com.zomato.ui.atomiclib.data.interfaces.IdentifierInterface
import com.zomato.ui.atomiclib.data.interfaces.SnippetCornerRadiusData
import com.zomato.ui.atomiclib.data.interfaces.SnippetCornerRadiusInterface
import com.zomato.ui.atomiclib.utils.rv.data.UniversalRvData
import java.io.Serializable

/**
 * Every property defaults to null, so any field missing from a payload still builds an instance.
 * Equality covers the nested snippets list, so two instances compare equal only when their child
 * lists are equal too.
 */
@Keep
data class ChatGenericListingSnippetData(
    override val id: String? = null,
    val snippets: List<UniversalRvData>? = null,
    val snippetBgColor: ColorData? = null,
    val snippetBorderData: Border? = null,
    override var snippetCornerRadiusData: SnippetCornerRadiusData? = null,
    override val componentId: String? = null,
    override var bgColor: ColorData? = null

) : Serializable, IdentifierInterface, UniversalRvData, SnippetCornerRadiusInterface, ComponentIdInterface, BackgroundColorProvider
