/*
 * Converts a network-side image-text snippet model into the display model a list renders. The
 * companion factory reads each network field, wraps texts, image and icon in display types, and
 * copies the rest as they are. Subtitle prefix icons are read and then cleared on the input
 * object, so the factory changes the caller's data. Tracking data is copied onto the result last.
 * The class implements spacing, span-layout and toggle-state interfaces through its overridden
 * constructor properties.
 */
package com.zomato.ui.lib.organisms.snippets.imagetext.v2Type22

import com.zomato.ui.atomiclib.data.GradientColorData
import com.zomato.ui.atomiclib.data.IconData
import com.zomato.ui.atomiclib.data.TagData
import com.zomato.ui.atomiclib.data.action.ActionItemData
import com.zomato.ui.atomiclib.data.config.LayoutConfigData
import com.zomato.ui.atomiclib.data.image.ZImageData
import com.zomato.ui.atomiclib.data.text.ZIconData
import com.zomato.ui.atomiclib.data.text.ZTextData
import com.zomato.ui.atomiclib.snippets.BaseSnippetData
import com.zomato.ui.atomiclib.utils.rv.data.SpacingConfiguration
import com.zomato.ui.atomiclib.utils.rv.data.SpacingConfigurationHolder
import com.zomato.ui.atomiclib.utils.rv.data.UniversalRvData
import com.zomato.ui.atomiclib.utils.rv.helper.CollectionItem
import com.zomato.ui.atomiclib.utils.rv.helper.SpanLayoutConfig
import com.zomato.ui.atomiclib.utils.rv.helper.SpanLayoutConfigProvider
import com.zomato.ui.lib.data.button.ToggleButtonData
import com.zomato.ui.lib.organisms.snippets.rescards.ToggleButtonStateHandler
import com.zomato.ui.snippet.commons.R

/**
 * As a data class, equals, hashCode and copy cover every constructor property. spanLayoutConfig
 * has no default, so every caller must pass it. spanLayoutConfig and marginLayoutConfig are var,
 * so changing them after construction also changes equality.
 */
data class ZV2ImageTextSnippetDataType22(
    val iconData: ZIconData? = null,
    val tagData: TagData? = null,
    val imageData: ZImageData? = null,
    val titleData: ZTextData? = null,
    val subtitleData: ZTextData? = null,
    val subtitle2Data: ZTextData? = null,
    val subtitle3Data: ZTextData? = null,
    val subtitle4Data: ZTextData? = null,
    val subtitle5Data: ZTextData? = null,
    override val rightToggleButton: ToggleButtonData? = null,
    val clickAction: ActionItemData? = null,
    val subtitleIcon: IconData? = null,
    val subtitle2Icon: IconData? = null,
    val subtitle3Icon: IconData? = null,
    val subtitle5Icon: IconData? = null,
    val tags: List<TagData>? = null,
    val gradientColorData: GradientColorData? = null,
    override val spacingConfiguration: SpacingConfiguration? = null,
    override var spanLayoutConfig: SpanLayoutConfig?,
    var marginLayoutConfig: LayoutConfigData = LayoutConfigData()
) : BaseSnippetData(), UniversalRvData, CollectionItem, SpacingConfigurationHolder,
    SpanLayoutConfigProvider,
    ToggleButtonStateHandler {
    companion object {
        /**
         * Each call without marginLayoutConfig gets a new default LayoutConfigData.
         */
        fun getFromNetworkData(
            data: V2ImageTextSnippetDataType22,
            marginLayoutConfig: LayoutConfigData = LayoutConfigData()
        ): ZV2ImageTextSnippetDataType22 {

            // Prefix icons are moved out of the subtitle texts and shown separately
            val subtitleIcon = data.subtitleData?.prefixIcon
            // subtitle4Data is not read here, so any prefix icon it holds stays inside that text.
            val subtitle2Icon = data.subtitle2Data?.prefixIcon
            val subtitle3Icon = data.subtitle3Data?.prefixIcon
            val subtitle5Icon = data.subtitle5Data?.prefixIcon

            // These clears must follow the reads above, or the icons would be lost. Because they
            // change the caller's object, a second call with the same data finds null prefix icons
            // and yields null subtitleIcon through subtitle5Icon.
            data.subtitleData?.prefixIcon = null
            data.subtitle2Data?.prefixIcon = null
            data.subtitle3Data?.prefixIcon = null
            data.subtitle5Data?.prefixIcon = null

            // Subtitles 1, 2 and 4 share one integer argument and a fixed colour resource.
            // Subtitle3 uses a different integer and a theme attribute instead. Subtitle5 gets no
            // colour override. The also block runs after construction, so tracking data is copied
            // onto the finished object from the same input.
            return ZV2ImageTextSnippetDataType22(
                iconData = data.iconData?.let { ZIconData.create(it) },
                tagData = data.tagData,
                imageData =
                    ZImageData.create(
                        data.imageData,
                    ),
                titleData = ZTextData.create(34, data.titleData),
                subtitleData =
                    ZTextData.create(23, data.subtitleData, colorRes = R.color.sushi_grey_900),
                subtitle2Data =
                    ZTextData.create(23, data.subtitle2Data, colorRes = R.color.sushi_grey_900),
                subtitle3Data =
                    ZTextData.create(12, data.subtitle3Data, colorAttr = R.attr.color_text_default),
                subtitle4Data =
                    ZTextData.create(23, data.subtitle4Data, colorRes = R.color.sushi_grey_900),
                subtitle5Data =
                    ZTextData.create(23, data.subtitle5Data),
                rightToggleButton = data.toggleButtonData,
                clickAction = data.clickAction,
                subtitleIcon = subtitleIcon,
                subtitle2Icon = subtitle2Icon,
                subtitle3Icon = subtitle3Icon,
                subtitle5Icon = subtitle5Icon,
                tags = data.tags,
                gradientColorData = data.gradientData,
                spanLayoutConfig = data.spanLayoutConfig,
                marginLayoutConfig = marginLayoutConfig
            ).also { it.extractAndSaveBaseTrackingData(data) }
        }
    }

}
