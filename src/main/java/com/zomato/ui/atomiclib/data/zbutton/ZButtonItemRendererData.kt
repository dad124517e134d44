/*
 * Wraps one ZButtonItemData as a list item, adding mutable background, corner radii, border,
 * spacing, a loader flag and an id, which it exposes through the interfaces it implements.
 */
package com.zomato.ui.atomiclib.data.zbutton

import com.zomato.ui.atomiclib.data.ColorData
import com.zomato.ui.atomiclib.data.config.SpacingConfigData
import com.zomato.ui.atomiclib.data.image.Border
import com.zomato.ui.atomiclib.data.interfaces.BackgroundColorProvider
import com.zomato.ui.atomiclib.data.interfaces.IdentifierInterface
import com.zomato.ui.atomiclib.data.interfaces.SpacingConfigInterface
import com.zomato.ui.atomiclib.snippets.BaseSnippetData
import com.zomato.ui.atomiclib.utils.rv.data.UniversalRvData
import com.zomato.ui.atomiclib.utils.rv.helper.SingleItem
import com.zomato.ui.atomiclib.utils.rv.interfaces.RoundedShapeInterface

/**
 * As a data class, equals, hashCode and copy cover every constructor field, so changing
 * shouldShowLoader or any styling value makes the item unequal to its earlier copy.
 */
data class ZButtonItemRendererData(
    val zButtonItemData: ZButtonItemData,
    override var bgColor: ColorData? = null,
    var shouldShowLoader: Boolean = false,
    override var bottomRadius: Float? = null,
    override var topRadius: Float? = null,
    override var border: Border? = null,
    override var spacingConfigData: SpacingConfigData? = null,
    override val id: String? = null,
) : BaseSnippetData(), UniversalRvData, BackgroundColorProvider, SingleItem,
    RoundedShapeInterface, SpacingConfigInterface ,IdentifierInterface
