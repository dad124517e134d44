/*
 * Holds the state of a collapsible see-more/see-less button shown as a list item: the text for
 * each state, colours, the click action, and flags for hiding, width, separator, shimmer and
 * gravity. Every field except clickAction has a default, so callers can pass only the action.
 * isExpanded is mutable, so the expanded state is kept on the object itself.
 */
package com.zomato.ui.atomiclib.data.zbutton

import com.zomato.ui.atomiclib.R
import com.zomato.ui.atomiclib.data.ColorData
import com.zomato.ui.atomiclib.data.IconData
import com.zomato.ui.atomiclib.data.action.ActionItemData
import com.zomato.ui.atomiclib.data.config.LayoutConfigData
import com.zomato.ui.atomiclib.data.interfaces.BackgroundColorProvider
import com.zomato.ui.atomiclib.data.interfaces.BaseShimmerInterface
import com.zomato.ui.atomiclib.data.text.TextData
import com.zomato.ui.atomiclib.init.AtomicUiKit
import com.zomato.ui.atomiclib.uitracking.BaseTrackingData
import com.zomato.ui.atomiclib.utils.rv.data.SpacingConfiguration
import com.zomato.ui.atomiclib.utils.rv.data.SpacingConfigurationHolder
import com.zomato.ui.atomiclib.utils.rv.data.UniversalRvData
import com.zomato.ui.atomiclib.utils.rv.interfaces.RoundedShapeInterface

/**
 * The default texts are looked up through AtomicUiKit.getString each time an instance is built
 * without them, so default construction depends on that lookup working.
 */
data class ZCollapsibleButtonRendererData(
    var expandedText: TextData? = TextData(
        text = AtomicUiKit.getString(R.string.see_less),
        color = ColorData("theme", "500"),
        suffixIcon = IconData(SEE_MORE_DEFAULT_SUFFIX_ICON)
    ),
    var collapsedText: TextData? = TextData(
        text = AtomicUiKit.getString(R.string.see_more ),
        color = ColorData("theme", "500"),
        suffixIcon = IconData(SEE_LESS_DEFAULT_SUFFIX_ICON)
    ),
    override var bgColor: ColorData? = ColorData("white", "500"),
    val borderColor: ColorData? = ColorData("grey", "200"),
    val clickAction: ActionItemData,
    var isExpanded: Boolean? = false,
    override var topRadius: Float? = null,
    override var bottomRadius: Float? = null,
    override var spacingConfiguration: SpacingConfiguration? = null,
    var shouldHideOnExpand: Boolean? = null,
    var shouldShowFullWidth: Boolean? = null,
    override var startShimmer: Boolean? = null,
    var shouldShowSeparator: Boolean? = null,
    var shouldHideText: Boolean? = null,
    var buttonGravity: Int? = null
): BaseTrackingData(), UniversalRvData, BackgroundColorProvider, RoundedShapeInterface,
    SpacingConfigurationHolder,BaseShimmerInterface {
    /**
     * This field is declared in the body, so equals, hashCode, copy and toString leave it out; a
     * copy gets a fresh default rather than the source's value.
     */
    var layoutConfigData: LayoutConfigData = LayoutConfigData(
        paddingTop = R.dimen.dimen_10,
        paddingBottom = R.dimen.dimen_10
    )

    /**
     * Icon codes used as the default suffix icons for the two default texts.
     */
    companion object {
        const val SEE_MORE_DEFAULT_SUFFIX_ICON = "e824"
        const val SEE_LESS_DEFAULT_SUFFIX_ICON = "e821"
    }
}
