package com.zomato.chatsdk.chatuikit.snippets.data

import com.zomato.chatsdk.chatuikit.helpers.ComponentIdInterface
import com.zomato.chatsdk.chatuikit.helpers.DynamicThemeComponent
import com.zomato.ui.atomiclib.data.ColorData
import com.zomato.ui.atomiclib.data.IconData
import com.zomato.ui.atomiclib.data.action.ActionItemData
import com.zomato.ui.atomiclib.data.config.LayoutConfigData
import com.zomato.ui.atomiclib.data.config.SpacingConfigData
import com.zomato.ui.atomiclib.data.image.Border
import com.zomato.ui.atomiclib.data.interfaces.BackgroundColorProvider
import com.zomato.ui.atomiclib.data.interfaces.CornerRadiusProvider
import com.zomato.ui.atomiclib.data.interfaces.IdentifierInterface
import com.zomato.ui.atomiclib.data.interfaces.SnippetCornerRadiusData
import com.zomato.ui.atomiclib.data.interfaces.SnippetCornerRadiusInterface
import com.zomato.ui.atomiclib.data.interfaces.SpacingConfigInterface
import com.zomato.ui.atomiclib.data.interfaces.SubtitleInterface
import com.zomato.ui.atomiclib.data.interfaces.TitleInterface
import com.zomato.ui.atomiclib.data.text.TextData
import com.zomato.ui.atomiclib.snippets.BaseSnippetData
import com.zomato.ui.atomiclib.utils.rv.data.UniversalRvData
import java.io.Serializable

/**
 * Data class representing the data for Type 3 chat text snippet.
 *
 * @property id The unique identifier for the snippet.
 * @property componentId The unique identifier for the component.
 * @property titleData The text data for the title.
 * @property subtitleData The text data for the subtitle.
 * @property bgColor The color data for the background.
 * @property snippetBgColor The color data for the snippet background.
 * @property clickAction The action to perform when the component is clicked.
 * @property rightIcon The icon data for the right icon.
 * @property cornerRadius The corner radius of the component.
 * @property snippetBorderData Optional border data for the snippet.
 * @property snippetCornerRadiusData The corner radius data for the snippet.
 * @property spacingConfigData The spacing configuration data for the snippet.
 * @property layoutConfigData The layout configuration data for the snippet.
 */
data class ChatTextSnippetType3Data(
    override val id: String? = null,
    override val componentId: String? = null,
    override val titleData: TextData? = null,
    override val subtitleData: TextData? = null,
    override var bgColor: ColorData? = null,
    val snippetBgColor: ColorData? = null,
    val clickAction: ActionItemData? = null,
    val rightIcon: IconData? = null,
    override var cornerRadius: Int? = null,
    var snippetBorderData: Border? = null,
    override var snippetCornerRadiusData: SnippetCornerRadiusData? = null,
    override var spacingConfigData: SpacingConfigData? = null,
    var layoutConfigData: LayoutConfigData? = null
) : BaseSnippetData(), Serializable, TitleInterface, SubtitleInterface , IdentifierInterface ,
    ComponentIdInterface , SnippetCornerRadiusInterface , BackgroundColorProvider ,
    CornerRadiusProvider , SpacingConfigInterface , UniversalRvData , DynamicThemeComponent
