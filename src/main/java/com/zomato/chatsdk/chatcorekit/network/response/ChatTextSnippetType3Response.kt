/*
 * Holds one chat text snippet as parsed from a JSON response and passes it to generic list and
 * snippet code. Gson fills the annotated properties from the keys named in each SerializedName,
 * such as title, subtitle, click_action, files and include_media_support, and any key missing from
 * the JSON leaves its property at null. The other properties carry no such mapping and start null.
 * Being var, they can be set after parsing. Rendering code can read the title, subtitle, id,
 * background colour, spacing, corner radius and secondary actions through the implemented
 * interfaces without knowing this concrete type.
 */
package com.zomato.chatsdk.chatcorekit.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zomato.ui.atomiclib.data.ColorData
import com.zomato.ui.atomiclib.data.IconData
import com.zomato.ui.atomiclib.data.action.ActionItemData
import com.zomato.ui.atomiclib.data.config.LayoutConfigData
import com.zomato.ui.atomiclib.data.config.SpacingConfigData
import com.zomato.ui.atomiclib.data.image.Border
import com.zomato.ui.atomiclib.data.interfaces.BackgroundColorProvider
import com.zomato.ui.atomiclib.data.interfaces.IdentifierInterface
import com.zomato.ui.atomiclib.data.interfaces.SnippetCornerRadiusData
import com.zomato.ui.atomiclib.data.interfaces.SnippetCornerRadiusInterface
import com.zomato.ui.atomiclib.data.interfaces.SpacingConfigInterface
import com.zomato.ui.atomiclib.data.interfaces.SubtitleInterface
import com.zomato.ui.atomiclib.data.interfaces.TitleInterface
import com.zomato.ui.atomiclib.data.text.TextData
import com.zomato.ui.atomiclib.snippets.BaseSnippetData
import com.zomato.ui.atomiclib.snippets.SecondaryClickActionsProvider
import com.zomato.ui.atomiclib.utils.rv.data.SpacingConfiguration
import com.zomato.ui.atomiclib.utils.rv.data.SpacingConfigurationHolder
import com.zomato.ui.atomiclib.utils.rv.data.UniversalRvData
import com.zomato.ui.atomiclib.utils.rv.helper.SingleItem
import com.zomato.ui.lib.organisms.snippets.helper.BorderDecoration
import java.io.Serializable

/**
 * As a data class, equals and hashCode cover every constructor property, the mutable ones
 * included, so changing bgColor, cornerRadius or a spacing field after the instance is stored as a
 * map key or set member changes its hash. Java serialization through Serializable needs every
 * non-null stored value, such as TextData or ChatMediaData, to be serializable as well, or writing
 * the object fails.
 */
data class ChatTextSnippetType3Response(
    @Expose @SerializedName("title") override val titleData: TextData? = null,
    @Expose @SerializedName("subtitle") override val subtitleData: TextData? = null,
    @Expose @SerializedName("click_action") val clickAction: ActionItemData? = null,
    @Expose @SerializedName("right_icon") val rightIcon: IconData? = null,
    @Expose @SerializedName("secondary_click_actions") override val secondaryClickActions: List<ActionItemData>? = null,
    @Expose @SerializedName("bg_color") override var bgColor: ColorData? = null,
    @Expose @SerializedName("corner_radius") var cornerRadius: Int? = null,
    @Expose @SerializedName("snippet_bg_color") val snippetBgColor: ColorData? = null,
    @Expose @SerializedName("id") override val id: String? = null,
    @Expose @SerializedName("include_media_support") val includeMediaSupport: Boolean? = null,
    @Expose @SerializedName("files") val files: List<ChatMediaData>? = null,

    var snippetBorderData: Border?=null,
    var componentId: String? = null,
    var layoutConfigData: LayoutConfigData? = null,
    var verticalSubtitleContainerLayoutConfigData: LayoutConfigData? = null,
    override var spacingConfiguration: SpacingConfiguration?= null,
    override var borderMarginConfiguration: BorderDecoration.BorderMarginLookup? = null,
    override var spacingConfigData: SpacingConfigData? = null,
    override var snippetCornerRadiusData: SnippetCornerRadiusData? = null
): BaseSnippetData(),
    UniversalRvData,
    SingleItem,
    Serializable,
    BackgroundColorProvider,
    BorderDecoration.BorderMarginConfigHolder,
    SpacingConfigurationHolder,
    SpacingConfigInterface,
    SnippetCornerRadiusInterface,
    IdentifierInterface,
    SecondaryClickActionsProvider,
    TitleInterface,
    SubtitleInterface
