/*
 * Wraps a required ZTextViewItemData and an optional subtitle item into a list snippet model that
 * also carries background, border, corner radius, spacing, padding, highlight, visibility and diff
 * data. It satisfies many provider interfaces by declaring their properties as overriding
 * constructor parameters, so each interface reads exactly the value the caller passed in. Its
 * sideType is what the zigzag decorator interface asks for. As a plain class rather than a data
 * class, it gets no generated equals, hashCode or copy from these fields.
 */
package com.zomato.ui.lib.data.ztextview

import com.zomato.ui.atomiclib.data.ColorData
import com.zomato.ui.atomiclib.data.IconData
import com.zomato.ui.atomiclib.data.IdentificationData
import com.zomato.ui.atomiclib.data.action.ActionItemData
import com.zomato.ui.atomiclib.data.image.Border
import com.zomato.ui.atomiclib.data.interfaces.BackgroundColorProvider
import com.zomato.ui.atomiclib.data.interfaces.CornerRadiusProvider
import com.zomato.ui.atomiclib.data.interfaces.DiffUtilDataInterface
import com.zomato.ui.atomiclib.data.text.ZColorData
import com.zomato.ui.atomiclib.snippets.BaseSnippetData
import com.zomato.ui.atomiclib.snippets.ItemSpacing
import com.zomato.ui.atomiclib.snippets.SnippetHighlightData
import com.zomato.ui.atomiclib.utils.SnippetPaddingConfigData
import com.zomato.ui.atomiclib.utils.rv.data.InactivableItem
import com.zomato.ui.atomiclib.utils.rv.data.SpacingConfiguration
import com.zomato.ui.atomiclib.utils.rv.data.SpacingConfigurationHolder
import com.zomato.ui.atomiclib.utils.rv.data.UniversalRvData
import com.zomato.ui.atomiclib.utils.rv.helper.SingleItem
import com.zomato.ui.atomiclib.utils.rv.interfaces.BorderProvider
import com.zomato.ui.atomiclib.utils.rv.interfaces.RemoveOffsetInterface
import com.zomato.ui.atomiclib.utils.rv.interfaces.RoundedShapeInterface
import com.zomato.ui.lib.data.ContainerViewData
import com.zomato.ui.lib.data.zigzag.ZigZagSuccessDecoratorData
import com.zomato.ui.lib.organisms.snippets.helper.BorderColorProvider
import com.zomato.ui.lib.utils.rv.data.ZTriangleData

import java.io.Serializable

/**
 * visiblity defaults to 0, the value of View.VISIBLE on Android, and maxLines defaults to
 * Int.MIN_VALUE so it stays a non-null Int. Radius is stored in several independent fields:
 * cornerRadius is an Int, while cornerRadiusData, topRadius and bottomRadius are Floats, so
 * setting one never updates the others. snippetBgColour, containerViewData, zTriangleData,
 * clickActionData, id, sideType and comparisonHash are vals and cannot change after construction,
 * unlike most other fields.
 */
class ZTextViewItemRendererData(
    var textViewItemData: ZTextViewItemData,
    var visiblity: Int? = 0,
    var subtitleTextViewItemData: ZTextViewItemData? = null,
    var rightIconData: IconData? = null,
    val snippetBgColour: ZColorData? = null,
    override var bgColor: ColorData? = null,
    override var spacingConfiguration: SpacingConfiguration? = null,
    override var isInactive: Boolean = false,
    var maxLines: Int = Int.MIN_VALUE,
    override val sideType: Int? = null,
    override val id: String? = null,
    override var cornerRadius: Int? = null,
    override val comparisonHash: String? = null,
    val containerViewData: ContainerViewData? = null,
    override var identificationData: IdentificationData? = null,
    val zTriangleData: ZTriangleData? = null,
    override var borderColor: ColorData? = null,
    var cornerRadiusData: Float? = null,
    val clickActionData: ActionItemData? = null,
    override var topRadius: Float? = null,
    override var bottomRadius: Float? = null,
    override var border: Border? = null,
    override var shouldUseDecoration: Boolean? = null,
    override var highlightData: SnippetHighlightData? = null,
    override var shouldUseBorderDecoration: Boolean? = null,
    var snippetPaddingConfig: SnippetPaddingConfigData? = null,
    override var shouldRemoveOffset: Boolean? = null,
    override var itemSpacing: ItemSpacing? = null
) : BaseSnippetData(), UniversalRvData, BackgroundColorProvider, Serializable, SpacingConfigurationHolder, SingleItem, InactivableItem, ZigZagSuccessDecoratorData, DiffUtilDataInterface, RoundedShapeInterface, BorderProvider, CornerRadiusProvider, BorderColorProvider, RemoveOffsetInterface
